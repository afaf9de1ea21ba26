/*
 * Registers a phone number by sending it a verification code and checking the code the user types.
 * A send click disables the send button, starts a 45-second countdown on mHandler, and posts the
 * number through ThreadPools.startThread. The server reply comes back to mHandler as a GETCODE
 * message. On success the handler stores the code and phone in the "code" preferences. A submit
 * click reads both stored values, and a match for both opens RegisterActivity.
 */
package com.fenleto.ananworker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleto.ananworker.R;
import com.fenleto.ananworker.constant.Constants;
import com.fenleto.ananworker.json.GsonTools;
import com.fenleto.ananworker.json.HttpApi;
import com.fenleto.ananworker.model.CodeModel;
import com.fenleto.ananworker.thread.ThreadPool;
import com.fenleto.ananworker.thread.ThreadPools;

import java.util.HashMap;

public class CheckCodeActivity extends BaseActivity {
	private TextView titleCenter;

	private ImageView titleLeft;

	private TextView subView;

	private TextView sendView;

	private EditText phoneView;

	private EditText codeView;

	/**
	 * Message id that the send thread uses to hand the parsed server reply back to mHandler.
	 */
	private static final int   GETCODE=1;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCODE:
				CodeModel codeModel = (CodeModel) msg.obj;
				if(codeModel!=null){
					// Only a server code of "1" counts as success; any other value shows the
					// server's message and stores nothing.
					if(("1").equals(codeModel.getCode().trim())){
						SharedPreferences sp=getSharedPreferences("code", MODE_PRIVATE);
						SharedPreferences.Editor edit=sp.edit();
						// Clearing first keeps the stored code and phone a pair from the same
						// successful reply.
						edit.clear();
						edit.putString("codeval", codeModel.getValIdateCode());   
						edit.putString("phoneNo", msg.getData().getString("phoneNo"));
						edit.commit();
						// Restarts the countdown at 45 after a good reply; the runnable already
						// posted keeps ticking from this new value.
						sendView.setText("45");
						recLen = 45;  //发送成功,45秒之后可以重新发送
					}else{
						Toast.makeText(CheckCodeActivity.this, codeModel.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Seconds left before another code may be requested; read and written only on the main thread
	 * by the handler, the runnable and this reset.
	 */
	private int recLen = 45; // 45秒之后可以重新发送

	/**
	 * Each run lowers recLen by one, shows it and reposts itself a second later; once recLen is 0
	 * it resets to 45 and re-enables sending. From 45 the label shows 44 down to 0, then the next
	 * run restores the button text.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (recLen <= 0) { // 倒计时结束
				recLen = 45;
				sendView.setEnabled(true);
				sendView.setText("获取验证码");
			} else {
				recLen--;
				sendView.setText(recLen + "");
				mHandler.postDelayed(this, 1000);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_getcode);
		initView();
		
	}
	
	private void initView() {
		titleLeft=(ImageView) findViewById(R.id.title_left);
		titleCenter=(TextView) findViewById(R.id.title_center);
		subView=(TextView) findViewById(R.id.code_submit_view);
		sendView=(TextView) findViewById(R.id.code_send_code);
		phoneView=(EditText) findViewById(R.id.code_phone_num);
		codeView=(EditText) findViewById(R.id.code_check_code_view);
		
		titleLeft.setBackgroundResource(R.mipmap.login_back);
		titleCenter.setText("注册账号");
		titleLeft.setOnClickListener(new ViewClick());
		sendView.setOnClickListener(new ViewClick());
		subView.setOnClickListener(new ViewClick());
	}
	
	class ViewClick implements OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.code_send_code:
				if(!isConnected()){
					Toast.makeText(CheckCodeActivity.this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
					return;
				}
				// Final so the background task below can capture the number.
				final String phoneNumVal=phoneView.getText().toString().trim();
				if(phoneNumVal.length()==0){
					Toast.makeText(CheckCodeActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabling before the request keeps repeated taps from sending again until the
				// countdown ends; the first tick comes after 500 ms.
				sendView.setEnabled(false);
				mHandler.postDelayed(runnable, 500);
				ThreadPools.startThread(new ThreadPool() {
					@Override
					public void start() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("phoneNo", phoneNumVal);
						// This blocking HTTP post runs off the UI thread, so its result is passed
						// back by message instead of updating views here.
						String msgBack= HttpApi.sendDataByHttpClientPost("http://"+Constants.IPVAL+Constants.CHECKCODEURL, map);
						CodeModel codeModel=GsonTools.getCode(msgBack);
						Message msg=mHandler.obtainMessage();
						msg.obj=codeModel;
						msg.what=GETCODE;
						// The number travels with the message so the stored phone is the one the
						// code was sent to, even if the field is edited meanwhile.
						msg.getData().putString("phoneNo", phoneNumVal);
						mHandler.sendMessage(msg);
					}
				});
				break;
			case R.id.code_submit_view:
				final String phoneNumVals=phoneView.getText().toString().trim();
				String pwdnum=codeView.getText().toString().trim();
				if(phoneNumVals.length()==0||pwdnum.length()==0){
					Toast.makeText(CheckCodeActivity.this, "请输入手机号或者验证码!", Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences sp=getSharedPreferences("code", MODE_PRIVATE);
				// Null until a send has succeeded, so the user is asked to request a code first.
				String currentCodeVal=sp.getString("codeval", null);
				if(currentCodeVal==null){
					Toast.makeText(CheckCodeActivity.this, "请重新获取验证码!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Both the code and the phone must match the stored pair, so a code sent to one
				// number cannot register another.
				if(currentCodeVal.equals(pwdnum)&&phoneNumVals.equals(sp.getString("phoneNo", null))){
					Intent intent=new Intent(CheckCodeActivity.this,RegisterActivity.class);
					intent.putExtra("account",phoneNumVals);
					startActivity(intent);
					// Closing this screen keeps Back from returning to the code step after
					// registration starts.
					finish();
				}else{
					Toast.makeText(CheckCodeActivity.this, "验证码错误,请重新输入!", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.title_left:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
