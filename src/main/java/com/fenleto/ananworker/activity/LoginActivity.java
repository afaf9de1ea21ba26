/*
 * Logs a user in by posting the entered user name and password through AnAnDataClient and parsing
 * the JSON reply into a UserModel. On a "1" code it saves the token, name and id in the "user"
 * preferences and any load URL in the "person" preferences. It then schedules WAITSIGN, which
 * broadcasts the user id, opens MainActivity and closes this screen. A progress dialog is shown
 * when the request starts and dismissed on both the success and failure paths. The register link
 * opens CheckCodeActivity.
 */
package com.fenleto.ananworker.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenleto.ananworker.R;
import com.fenleto.ananworker.constant.Constants;
import com.fenleto.ananworker.http.AnAnDataClient;
import com.fenleto.ananworker.json.GsonTools;
import com.fenleto.ananworker.model.UserModel;
import com.fenleto.ananworker.util.ProgressDialogUtil;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private TextView titleCenter;

	private ImageView titleLeft;

	private TextView submitView;

	private TextView registerView;

	private EditText phoneNum;

	private EditText pwdVal;

	private static final int LOGINSIGN = 1;

	/**
	 * Message id for the delayed step that broadcasts the user id and moves on to MainActivity.
	 */
	private static final int WAITSIGN = 2;

	/**
	 * Set in onSuccess before WAITSIGN is scheduled, so the handler always has the id when it
	 * broadcasts.
	 */
	private String userIdVal;

	private ProgressDialog progressDialog;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WAITSIGN:
				// Broadcast with the custom action "android.intent.action.main" and the user id as
				// an extra, for any receiver registered to that action.
				Intent intent=new Intent("android.intent.action.main");
				intent.putExtra("userId", userIdVal);
				sendBroadcast(intent);
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Initializes imageLoader with the library's default configuration for this context before
		// the views are set up.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		initView();
	}

	private void initView() {
		titleLeft = (ImageView) findViewById(R.id.title_left);
		titleCenter = (TextView) findViewById(R.id.title_center);
		submitView = (TextView) findViewById(R.id.login_submit_view);
		registerView = (TextView) findViewById(R.id.login_register_view);
		phoneNum = (EditText) findViewById(R.id.login_phone_num);
		pwdVal = (EditText) findViewById(R.id.login_pwd);

		titleLeft.setBackgroundResource(R.mipmap.login_back);
		titleCenter.setText("登陆账号");

		submitView.setOnClickListener(new ViewClick());
		titleLeft.setOnClickListener(new ViewClick());
		registerView.setOnClickListener(new ViewClick());
	}

	class ViewClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.login_submit_view:
				if (!isConnected()) {
					Toast.makeText(
							LoginActivity.this,
							getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String phoneNumVal = phoneNum.getText().toString().trim();
				String pwdnum = pwdVal.getText().toString().trim();
				if (phoneNumVal.length() == 0 || pwdnum.length() == 0) {
					Toast.makeText(LoginActivity.this, "请输入用户名或密码!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userName", phoneNumVal);
				map.put("password", pwdnum);
				RequestParams params = new RequestParams(map);
				// Created here, shown in onStart and dismissed in every completion callback below,
				// so each request has its own dialog.
				progressDialog=ProgressDialogUtil.getProgressDialog(LoginActivity.this, "正在登陆中，请稍等...");
				// Asynchronous post; the callbacks run after the request finishes, on the thread
				// that made it, so they can update views and the dialog directly.
				AnAnDataClient.post(Constants.LOGINURL, params,
						new JsonHttpResponseHandler() {
							public void onStart() {
								super.onStart();
								Log.e("Start", "----------------------");
								progressDialog.show();
							}
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								Log.e("WORKINFO", "获取工人信息成功！");
								String workInfo = response.toString();
								UserModel userModel=GsonTools.getUser(workInfo);
								if (userModel != null) {
									// Only a code of "1" is a successful login; any other code
									// shows the server's message and leaves stored data untouched.
									if(("1").equals(userModel.getCode().trim())){
										SharedPreferences sp=getSharedPreferences("user", MODE_PRIVATE);
										SharedPreferences.Editor edit=sp.edit();   
										// Clearing drops the previous user's values, so a reply
										// without a token leaves no stale token behind.
										edit.clear();
										if(userModel.getToken()!=null){
											edit.putString("token", userModel.getToken().trim());
										}
										edit.putString("userName", userModel.getUserName().trim());
										edit.putString("userId",userModel.getUserId().trim());
										edit.apply();
										
										// The "person" preferences are replaced only when a load
										// URL is present; otherwise the earlier value stays.
										if (userModel.getLoadUrl() != null) {
											SharedPreferences loadurl = getSharedPreferences("person", MODE_PRIVATE);
											SharedPreferences.Editor editload = loadurl.edit();
											editload.clear();
											editload.putString("loadurl",userModel.getLoadUrl());
											editload.apply();
										}
										
										userIdVal=userModel.getUserId().trim();
										// Navigation waits 2000 ms, while the dialog is dismissed
										// right away below.
										mHandler.sendEmptyMessageDelayed(WAITSIGN, 2000);
									}else{
										Toast.makeText(LoginActivity.this, userModel.getMsg(), Toast.LENGTH_SHORT).show();
									}
								}
								// Dismissed on every success callback, including when parsing
								// gives a null model or the code is not "1".
								progressDialog.dismiss();
							}
							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
								progressDialog.dismiss();
								Toast.makeText(LoginActivity.this, "登陆失败,请重试", Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								// A non-JSON failure body is forwarded to the JSON failure handler
								// with a null response, so both failure paths dismiss the dialog
								// and show the same toast; the cast picks that overload.
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}
						});
				break;
			case R.id.title_left:
				finish();
				break;
			case R.id.login_register_view:
				// This screen is not finished, so Back from the code screen returns to login.
				Intent codeIntent = new Intent(LoginActivity.this,CheckCodeActivity.class);
				startActivity(codeIntent);
				break;
			default:
				break;
			}
		}
	}
}
