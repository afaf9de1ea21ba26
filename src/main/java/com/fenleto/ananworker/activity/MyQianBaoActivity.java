/*
 * Shows the signed-in user's wallet balance and a list of account log entries, and lets the user
 * submit a withdrawal from a dialog. onCreate reads the stored userId and, when it is present,
 * starts two background POST requests. Each worker parses its reply and posts the result to
 * mHandler under its own what code, and the handler updates the views on the main thread. The
 * balance reply also fills yueval, which the withdrawal dialog shows, so opening the dialog before
 * that reply arrives shows 0. The withdrawal request sends userIdVal, which onCreate sets.
 */
package com.fenleto.ananworker.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleto.ananworker.R;
import com.fenleto.ananworker.adapter.QianBaoListAdapter;
import com.fenleto.ananworker.constant.Constants;
import com.fenleto.ananworker.json.GsonTools;
import com.fenleto.ananworker.json.HttpApi;
import com.fenleto.ananworker.model.ChongZhiResult;
import com.fenleto.ananworker.model.QianBaoResult;
import com.fenleto.ananworker.model.ResResult;
import com.fenleto.ananworker.thread.ThreadPool;
import com.fenleto.ananworker.thread.ThreadPools;

import java.util.HashMap;

/**
 * 钱包
 **/
public class MyQianBaoActivity extends BaseActivity {

	private ImageView titleLeft;
	private TextView titleCenter, chongzhiView, qianBaoMoney;

	private ListView qianbaoListView;

	/**
	 * Message what codes that route mHandler to the balance, log-list or withdrawal branch; each
	 * worker tags its message with one of them.
	 */
	private static final int MYQIANBAO = 0x01, CHONGZHIJILU = 0x02,
			TIXIANSIGN = 0x03;

	/**
	 * userIdVal holds the id read in onCreate for later withdrawal requests; yueval caches the
	 * balance text from the last successful balance reply and stays null until then.
	 */
	private String userIdVal, yueval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qianbao);
		initView();
		// The "user" preferences are written at sign-up or login. A missing userId means there is
		// no session, so the login screen is opened instead of fetching data, and this activity is
		// not finished.
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		String userId = sp.getString("userId", null);
		if (userId == null) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		} else {
			// Both requests run concurrently on the pool, so their replies may reach mHandler in
			// either order; each branch updates different views.
			getQianBaoVal(userId);
			getChongZhiJiLu(userId);
			this.userIdVal = userId;
		}

	}

	private void initView() {
		titleLeft = (ImageView) findViewById(R.id.title_left);
		titleCenter = (TextView) findViewById(R.id.title_center);
		chongzhiView = (TextView) findViewById(R.id.qianbao_chongzhi_view);
		qianBaoMoney = (TextView) findViewById(R.id.qianbao_left_money);
		qianbaoListView = (ListView) findViewById(R.id.qianbao_listview);
		titleLeft.setBackgroundResource(R.mipmap.login_back);
		titleCenter.setText("我的钱包");

		// Both views share one listener class that dispatches on the view id.
		titleLeft.setOnClickListener(new ViewClick());
		chongzhiView.setOnClickListener(new ViewClick());
	}

	/**
	 * ====================获取充值记录================================
	 **/
	private void getChongZhiJiLu(final String userId) {
		// When offline, nothing is requested and only a toast is shown, so the list stays empty.
		if (isConnected()) {
			ThreadPools.startThread(new ThreadPool() {
				@Override
				public void start() {
					HashMap<String, String> map = new HashMap<>();
					map.put("userId", userId);
					// Runs off the main thread; the parsed result is handed to mHandler, which
					// checks it for null before touching any view.
					String msgBack = HttpApi.sendDataByHttpClientPost("http://" + Constants.IPVAL + Constants.CHONGZHIURL, map);
					Log.e("test", "msg=" + msgBack);
					ChongZhiResult chongZhiModel = GsonTools.getChongZhi(msgBack);
					// obtainMessage takes a pooled Message already targeted at mHandler.
					Message msg = mHandler.obtainMessage();
					msg.obj = chongZhiModel;
					msg.what = CHONGZHIJILU;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			Toast.makeText(this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * ====================获取钱包值=================================
	 **/
	private void getQianBaoVal(final String userId) {
		if (isConnected()) {
			ThreadPools.startThread(new ThreadPool() {
				@Override
				public void start() {
					HashMap<String, String> map = new HashMap<>();
					map.put("userId", userId);
					// Same pattern as the log request, but the reply is parsed as QianBaoResult
					// and tagged MYQIANBAO.
					String msgBack = HttpApi.sendDataByHttpClientPost("http://" + Constants.IPVAL + Constants.QIANBAOURL, map);
					Log.e("test", "qianbao=" + msgBack);
					QianBaoResult qianBaoModel = GsonTools.getQianBao(msgBack);
					Message msg = mHandler.obtainMessage();
					msg.obj = qianBaoModel;
					msg.what = MYQIANBAO;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			Toast.makeText(this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提现弹出框
	 */
	public void showTiXianDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View viewDialog = inflater.inflate(R.layout.alert_tixian_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.myDialogTheme);// 创建自定义样式dialog
		// Fixed size of 300 by 400 pixels for the inflated layout.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(300,
				400);
		viewDialog.setLayoutParams(layoutParams);

		TextView tixianDialog = (TextView) viewDialog
				.findViewById(R.id.myqianbao_sure_tixian);
		TextView closeView = (TextView) viewDialog
				.findViewById(R.id.close_dialog_view);
		TextView yueView = (TextView) viewDialog
				.findViewById(R.id.dialog_yue_view);
		final EditText oneAccount = (EditText) viewDialog
				.findViewById(R.id.qianbao_zhanghao_one), twoAccount = (EditText) viewDialog
				.findViewById(R.id.qianbao_zhanghao_two);
		final EditText moneyVal = (EditText) viewDialog
				.findViewById(R.id.qianbao_money_view);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Falls back to 0 when no balance reply has arrived yet or the remain value was empty.
		if (yueval != null && yueval.length() != 0) {
			yueView.setText("当前账户:" + yueval);
		}else {
			yueView.setText("当前账户:" + 0);
		}
		tixianDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String oneVal = oneAccount.getText().toString().trim(), twoVal = twoAccount
						.getText().toString().trim()
						, mmVal = moneyVal.getText().toString().trim();

				// Checks run in order: both account fields filled, then an amount, then matching
				// accounts, and only the first failing check is reported. For example, "abc" and
				// "abd" with amount 5 pass the first two checks and stop at the mismatch.
				if (oneVal.length() == 0 || twoVal.length() == 0) {
					Toast.makeText(MyQianBaoActivity.this, "请输入账号!",
							Toast.LENGTH_SHORT).show();
				} else if (mmVal.length() == 0) {
					Toast.makeText(MyQianBaoActivity.this, "请输入提醒金额!",
							Toast.LENGTH_SHORT).show();
				} else if (!oneVal.equals(twoVal)) {
					Toast.makeText(MyQianBaoActivity.this, "输入账号不一致,请重新输入!",
							Toast.LENGTH_SHORT).show();
				} else {
					if (isConnected()) {

						ThreadPools.startThread(new ThreadPool() {
							@Override
							public void start() {
								HashMap<String, String> map = new HashMap<>();
								// The amount is sent as the trimmed text the user typed, with no
								// numeric check.
								map.put("userId", userIdVal);
								map.put("zhangHao", oneVal);
								map.put("money", mmVal);
								String msgBack = HttpApi.sendDataByHttpClientPost("http://" + Constants.IPVAL + Constants.TIXIANURL, map);
								// A null reply sends no message, so the user then sees no result
								// toast.
								if (msgBack != null) {
									ResResult resModel = GsonTools.getSerRes(msgBack);
									Message msg = mHandler.obtainMessage();
									msg.obj = resModel;
									msg.what = TIXIANSIGN;
									mHandler.sendMessage(msg);
								}
							}
						});
					} else {
						Toast.makeText(
								MyQianBaoActivity.this,
								getResources().getString(
										R.string.set_net_warn),
								Toast.LENGTH_SHORT).show();
					}

					// The dialog closes once validation passes, whether or not a request was
					// started; a failed check keeps it open for corrections.
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(viewDialog);
		dialog.show();
	}

	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.qianbao_chongzhi_view:
				showTiXianDialog();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Created during field initialisation on the main thread, so this Handler is bound to the main
	 * looper and every view update below runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MYQIANBAO:
				QianBaoResult qianBaoModel = (QianBaoResult) msg.obj;
				if (qianBaoModel != null) {
					// A code of "0" is treated as failure and only its message is shown. Any other
					// code is read as success, and the remain value is both displayed and cached
					// for the dialog.
					if (qianBaoModel.getCode().trim().equals("0")) {
						Toast.makeText(MyQianBaoActivity.this,
								qianBaoModel.getMsg(), Toast.LENGTH_SHORT)
								.show();
					} else {
						qianBaoMoney.setText("余额:"
								+ qianBaoModel.getWxjAccountBasic()
										.getRemain());
						yueval = qianBaoModel.getWxjAccountBasic().getRemain();
					}

				}

				break;
			case TIXIANSIGN:
				ResResult resModel = (ResResult) msg.obj;
				if (resModel != null) {
					// Both outcomes show the server's message.
					if (resModel.getCode().equals("1")) {
						Toast.makeText(MyQianBaoActivity.this,
								resModel.getMsg(), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(MyQianBaoActivity.this,
								resModel.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case CHONGZHIJILU:
				ChongZhiResult chongZhiModel = (ChongZhiResult) msg.obj;
				if (chongZhiModel != null) {
					if (chongZhiModel.getCode().trim().equals("0")) {
						Toast.makeText(MyQianBaoActivity.this,
								chongZhiModel.getMsg(), Toast.LENGTH_SHORT)
								.show();
					} else {
						// Each log reply builds a new adapter that replaces the list contents.
						QianBaoListAdapter qianBaoAdapter = new QianBaoListAdapter(
								chongZhiModel.getWxjAccountLog(),
								MyQianBaoActivity.this);
						qianbaoListView.setAdapter(qianBaoAdapter);
					}
				}

				break;

			default:
				break;
			}
		}
	};

}
