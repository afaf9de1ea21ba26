/*
 * Completes account creation for the account passed in the "account" extra. It collects the real
 * name, sex, work category and password, posts them, and on success stores the session in the
 * "user" preferences and opens the main screen. After that, the new userId is set as the JPush
 * alias and is sent with push keys to a second endpoint through putAudienceId. Both network calls
 * go through AnAnDataClient with JsonHttpResponseHandler callbacks.
 */
package com.fenleto.ananworker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenleto.ananworker.R;
import com.fenleto.ananworker.constant.Constants;
import com.fenleto.ananworker.http.AnAnDataClient;
import com.fenleto.ananworker.json.GsonTools;
import com.fenleto.ananworker.model.ResResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private ImageView titleLeft;
	private TextView titleCenter,account, subView;
	private EditText phoneView, pwdView,confirmPsw;
	private RadioButton man,woman;
	private Spinner workCatagory;
	/**
	 * accountVal comes from the launching intent; it is shown read-only and submitted as userName.
	 * userId is filled only after a successful registration.
	 */
	private String accountVal;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		accountVal = getIntent().getStringExtra("account");
		titleLeft = (ImageView) findViewById(R.id.title_left);
		titleCenter = (TextView) findViewById(R.id.title_center);
		subView = (TextView) findViewById(R.id.reg_submit_view);
		phoneView = (EditText) findViewById(R.id.reg_phone_num);
		pwdView = (EditText) findViewById(R.id.reg_pwd);
		account = (TextView) findViewById(R.id.tv_account);
		man = (RadioButton) findViewById(R.id.rb_man);
		woman = (RadioButton) findViewById(R.id.rb_woman);
		workCatagory = (Spinner) findViewById(R.id.spinner_work_catagory);
		confirmPsw = (EditText) findViewById(R.id.reg_confirm_pwd);




		account.setText(accountVal);

		// Spinner items come from the work_catagory array resource; the chosen position becomes
		// businessId below.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.work_catagory, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		workCatagory.setAdapter(adapter);
		workCatagory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Re-applies the position the spinner already reports; the submit handler later
				// reads it with getSelectedItemPosition.
				workCatagory.setSelection(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		titleLeft.setBackgroundResource(R.mipmap.login_back);
		titleCenter.setText("注册账号");

		titleLeft.setOnClickListener(new ViewClick());
		subView.setOnClickListener(new ViewClick());
	}

	/**
	 * Posts the user id with the push app key and secret to the REGISTERTUISONG endpoint. Only
	 * onSuccess is overridden, and it just logs the reply.
	 */
	private void putAudienceId(String userId, String appKey, String masterSecret) {
		Map<String, String> map = new HashMap<>();
		map.put("userId",userId);
		map.put("sAppKey",appKey);
		map.put("sAppSecret",masterSecret);
		RequestParams params = new RequestParams(map);
		AnAnDataClient.post(Constants.REGISTERTUISONG, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				String backMsg = response.toString();
				Log.e("backMsg",backMsg);
			}
		});
	}

	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.reg_submit_view:
				// Connectivity is checked before any field is read; when offline, only a toast is
				// shown.
				if (isConnected()) {
					String realName = phoneView.getText().toString().trim(),
							pwdnumVal = pwdView.getText().toString().trim(),
							confirmPswVal = confirmPsw.getText().toString();
					String sex;
					// Sex is "1" when the man button is checked and "0" otherwise, including when
					// neither button is checked.
					if (man.isChecked()){
						sex= "1";
					}else {
						sex = "0";
					}
					// Positions are zero-based, so businessId is the position plus one: the first
					// item sends "1" and the third sends "3".
					final int id = workCatagory.getSelectedItemPosition();
					// An empty name stops here, before any password check.
					if (realName.length() == 0){
						Toast.makeText(RegisterActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
						return;
					}
					if (pwdnumVal.length() == 0){
						Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					}
					// Passwords shorter than six characters after trimming are rejected. For
					// example, "abc12" (5 characters) is refused, while "abc123" continues.
					if (pwdnumVal.length()<6){
						Toast.makeText(RegisterActivity.this, "您的密码不足6位，请重新输入", Toast.LENGTH_SHORT).show();
					}else {
						// The confirmation is compared as typed, without trimming, so a trailing
						// space in it makes the match fail.
						if (pwdnumVal.equals(confirmPswVal)){
							Map<String, String> map = new HashMap<>();
							map.put("userName",accountVal);
							map.put("realName",realName);
							map.put("Sex",sex);
							map.put("businessId",String.valueOf(id+1));
							map.put("password",pwdnumVal);
							// userType is "2" for every registration sent from this screen.
							map.put("userType","2");
							RequestParams params = new RequestParams(map);
							AnAnDataClient.post(Constants.REGISTERURL, params, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									String msgBack = response.toString();
									ResResult userModel = GsonTools.getReg(msgBack);
									// Only a code of "1" counts as success. Any other code shows
									// the server's message and returns before alias registration.
									if ("1".equals(userModel.getCode().trim())) {
										SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
										SharedPreferences.Editor edit = sp.edit();
										// clear() drops any keys left from an earlier session
										// before the new user's id, names and an empty token are
										// written.
										edit.clear();
										edit.putString("userId", userModel.getLoginUser().getUserId());
										edit.putString("userName", userModel.getLoginUser().getUserName());
										edit.putString("realName", userModel.getLoginUser().getRealName());
										edit.putString("token", "");
										edit.apply();
										Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
										startActivity(intent);
										// finish() does not end this callback, so the alias and
										// push registration below still run after the main screen
										// is started.
										finish();
									} else {
										Toast.makeText(RegisterActivity.this, userModel.getMsg(), Toast.LENGTH_SHORT).show();
										return;
									}
									userId = userModel.getLoginUser().getUserId();
									// The JPush alias is the userId; the callback only logs the
									// result code and the alias.
									JPushInterface.setAlias(RegisterActivity.this, userId, new TagAliasCallback() {
										@Override
										public void gotResult(int i, String s, Set<String> set) {
											Log.e("JpushResponse", i+"");
											Log.e("alias",s);
										}
									});
									putAudienceId(userId,"YOUR_JPUSH_APP_KEY","YOUR_JPUSH_MASTER_SECRET");
								}
							});
						}else {
							Toast.makeText(RegisterActivity.this, "您输入的两次密码不同，请重新输入", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(RegisterActivity.this, getResources().getString(R.string.set_net_warn),Toast.LENGTH_SHORT).show();
				}
				break;
			default:break;
			}
		}
	}

}
