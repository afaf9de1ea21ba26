/*
 * Lets a worker fill in and submit a service agreement for the task passed in the "model" intent
 * extra. onCreate reads that TaskModel and the stored userId. initView then prefills description,
 * address and business name from the task, wires the submit button and starts the service-name
 * request. initData fills the three spinners with fixed options, and each option's idval is the
 * code that gets sent. Submitting posts the form to Constants.SAVESERVICEURL. When the save
 * succeeds, the screen closes, the JPush alias is set to the user id, and two follow-up posts
 * register the push credentials and send back the trade id for the task.
 */
package com.fenleto.ananworker.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenleto.ananworker.R;
import com.fenleto.ananworker.adapter.SpinnerAdapter;
import com.fenleto.ananworker.constant.Constants;
import com.fenleto.ananworker.http.AnAnDataClient;
import com.fenleto.ananworker.json.GsonTools;
import com.fenleto.ananworker.json.HttpApi;
import com.fenleto.ananworker.model.ServiceResult;
import com.fenleto.ananworker.model.SpinnerModel;
import com.fenleto.ananworker.model.TaskModel;
import com.fenleto.ananworker.model.XieYiModel;
import com.fenleto.ananworker.model.XieYiResult;
import com.fenleto.ananworker.thread.ThreadPool;
import com.fenleto.ananworker.thread.ThreadPools;
import com.fenleto.ananworker.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 维修协议页面
 */
public class XieyiActivity extends BaseActivity {

    private TextView titleCenter;

    private ImageView titleLeft;

    private EditText content;
    private EditText address;
    private TextView name;
    //单位标准
    private Spinner danweibiaozhun;
    //材料标准
    private Spinner cailiaobiaozhun;
    //保修期限
    private Spinner zhibaoqixian;

    //费用总计
    private EditText feiyongzongji;

    /**
     * The task being agreed on. It supplies the prefilled fields and the ids sent on submit.
     */
    private TaskModel tModel;

    private LinearLayout submitLayout;

    /**
     * Message codes for mHandler: XIEYISIGN for a save result, SERVICENAMESIGN for the
     * service-name reply that getData sends.
     */
    private static final int XIEYISIGN=0x01;
    private static final int SERVICENAMESIGN=0x02;

    /**
     * The logged-in user's id, used only as the JPush alias. The ids in the save request come from
     * tModel instead.
     */
    private String userId;
    /**
     * Unit quantity field. Its text is sent under the key hourlyPrice.
     */
    private EditText et_num;

    /**
     * Created on each submit by ProgressDialogUtil and shown from the request's onStart.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_xieyi_dialog);
        // initView reads this model at once, so the extra must hold a TaskModel before initView
        // runs.
        tModel=(TaskModel) getIntent().getSerializableExtra("model");
        userId=getSharedPreferences("user", MODE_PRIVATE).getString("userId", null);
        initView();
        initData();
    }

    private void initView(){
        titleCenter=(TextView)findViewById(R.id.title_center);
        titleLeft=(ImageView)findViewById(R.id.title_left);
        titleLeft.setBackgroundResource(R.mipmap.login_back);
        titleCenter.setText("服务协议");
        content=(EditText)findViewById(R.id.xieyi_content);
        address=(EditText)findViewById(R.id.xieyi_service_address);
        name=(TextView)findViewById(R.id.xieyi_service_name);
        danweibiaozhun=(Spinner)findViewById(R.id.xieyi_service_biaozhun);
        cailiaobiaozhun=(Spinner)findViewById(R.id.xieyi_cailiao_biaozhun);
        feiyongzongji=(EditText)findViewById(R.id.xieyi_feiyong_total);
        zhibaoqixian=(Spinner)findViewById(R.id.xieyi_zhibaoqixian);
        submitLayout=(LinearLayout)findViewById(R.id.submit_xieyi);
        et_num =(EditText)findViewById(R.id.et_num);


        content.setText(tModel.getDescription());
        address.setText(tModel.getServiceAddress());
        name.setText(tModel.getBusinessName());

        //提交数据
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast to SpinnerModel relies on initData filling every spinner from
                // SpinnerModel lists. The idval is sent, not the label.
                SpinnerModel cailiaoSModel=(SpinnerModel)cailiaobiaozhun.getSelectedItem();
                int cailiaoval=cailiaoSModel.getIdval();

                String hourlyPrice = et_num.getText().toString().trim();
                // This warning does not return. Both required fields are checked again below, so
                // one tap can show both toasts and still send nothing.
                if (hourlyPrice.isEmpty()) {
                    Toast.makeText(XieyiActivity.this, "单位数量不能为空", Toast.LENGTH_SHORT).show();

                }
                SpinnerModel danweiSModel=(SpinnerModel)danweibiaozhun.getSelectedItem();
                int danweival=danweiSModel.getIdval();

                SpinnerModel zhibaoSModel=(SpinnerModel)zhibaoqixian.getSelectedItem();
                int zhibaoval=zhibaoSModel.getIdval();

                String  addressVal= address.getText().toString().trim();
                final String totalPrice = feiyongzongji.getText().toString().trim();
                if (totalPrice.isEmpty()) {
                    Toast.makeText(XieyiActivity.this, "请输入维修费用", Toast.LENGTH_SHORT).show();
                }
                // The request goes out only when both quantity and total are filled in. The
                // address may be empty.
                if(!totalPrice.isEmpty()&&!hourlyPrice.isEmpty()){
                    Map<String,String> map = new HashMap<String, String>();
                    // userId, wxjId and taskId come from the task, not from the logged-in user's
                    // preferences. These three are trimmed; businessId is sent as it is.
                    map.put("userId", tModel.getUserId().trim());
                    map.put("wxjId",tModel.getWxjId().trim());
                    map.put("taskId",tModel.getTaskId().trim());
                    // For example, choosing 包含材费用, 小时 and 1个月 sends materialPrice 1, unit 3 and
                    // warrantyPeriod 3.
                    map.put("materialPrice",String.valueOf(cailiaoval));
                    map.put("businessId",tModel.getBusinessId());

                    map.put("serverAddress",addressVal);
                    map.put("hourlyPrice",hourlyPrice);
                    map.put("unit",danweival+"");
                    map.put("price",totalPrice);
                    map.put("warrantyPeriod",String.valueOf(zhibaoval));

                    RequestParams params=new RequestParams(map);
                    // The dialog is created before the post and shown in onStart, so every
                    // callback below can dismiss it.
                    progressDialog= ProgressDialogUtil.getProgressDialog(XieyiActivity.this, "正在发送协议...");
                    AnAnDataClient.post(Constants.SAVESERVICEURL, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            progressDialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            progressDialog.dismiss();
                            // The JSON body is turned back into a string so GsonTools can map it
                            // to XieYiModel.
                            String msgBack= response.toString();
                            XieYiModel xieYiModel=GsonTools.getXieyis(msgBack);
                            // Code "1" means the agreement was saved. The server message is shown
                            // in either case; a refused save stops here and the screen stays.
                            if ("1".equals(xieYiModel.getCode().trim())) {
                                Toast.makeText(XieyiActivity.this, xieYiModel.getMsg().trim(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(XieyiActivity.this, xieYiModel.getMsg().trim(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only a saved agreement's answer holds wxjTradeBasic.
                            int tradeId = xieYiModel.getWxjTradeBasic().getTradeId();
                            // finish() above only schedules the close, so after a successful save
                            // these follow-up calls still run.
                            JPushInterface.setAlias(XieyiActivity.this, userId, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {

                                }
                            });

                            // Posts the task owner's user id together with the JPush app key and
                            // master secret. The reply is only logged.
                            putAudienceId(tModel.getUserId(),"YOUR_JPUSH_APP_KEY","YOUR_JPUSH_MASTER_SECRET");
                            //回传任务对应的订单号
                            sendTradeId(tModel.getTaskId(),String.valueOf(tradeId));

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Any HTTP failure leaves the form filled in, so the user can send it
                            // again.
                            progressDialog.dismiss();
                            Toast.makeText(XieyiActivity.this, "协议发送失败,请重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A non-JSON error body is handed to the JSONObject overload; the cast
                            // selects that overload. Both kinds of failure therefore dismiss the
                            // dialog and show the same toast.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
                }



            }
        });

        // Starts the service-name request on a pool thread. It runs while the activity is still
        // setting up and does not wait for initData.
        getData();

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    /**
     * Links the task to the trade id that the save produced. Its reply is ignored, and a failure
     * is not shown to the user.
     */
    private void sendTradeId(String taskId, String tradeId) {
        Map<String,String>map=new HashMap<String, String>();
        map.put("taskId",taskId);
        map.put("tradeId",tradeId);
        RequestParams requestParams=new RequestParams(map);
        AnAnDataClient.post(Constants.UPDATETRADE, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }
        });
    }

    /**
     * appKey and masterSecret are sent as sAppKey and sAppSecret to Constants.TRADE. The response
     * body is only written to the log.
     */
    private void putAudienceId(String userId, String appKey, String masterSecret) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId",userId);
        map.put("sAppKey",appKey);
        map.put("sAppSecret",masterSecret);
        RequestParams params = new RequestParams(map);
        AnAnDataClient.post(Constants.TRADE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String audienceId=response.toString();
                Log.e("audienceId",audienceId);
            }
        });
    }

    /**
     * Each spinner's options are fixed here, listed in idval order. The idval is the code the
     * server receives; for example, choosing 3个月 sends 4.
     */
    private void initData(){
        SpinnerModel zhibaoSp1=new SpinnerModel();
        zhibaoSp1.setIdval(1);
        zhibaoSp1.setName("3天");

        SpinnerModel zhibaoSp2=new SpinnerModel();
        zhibaoSp2.setIdval(2);
        zhibaoSp2.setName("7天");

        SpinnerModel zhibaoSp3=new SpinnerModel();
        zhibaoSp3.setIdval(3);
        zhibaoSp3.setName("1个月");

        SpinnerModel zhibaoSp4=new SpinnerModel();
        zhibaoSp4.setIdval(4);
        zhibaoSp4.setName("3个月");

        SpinnerModel zhibaoSp5=new SpinnerModel();
        zhibaoSp5.setIdval(5);
        zhibaoSp5.setName("6个月");

        List<SpinnerModel>zhibaoList=new ArrayList<SpinnerModel>();
        zhibaoList.add(zhibaoSp1);
        zhibaoList.add(zhibaoSp2);
        zhibaoList.add(zhibaoSp3);
        zhibaoList.add(zhibaoSp4);
        zhibaoList.add(zhibaoSp5);

        SpinnerAdapter zhibaoAdapter=new SpinnerAdapter(zhibaoList,this);
        zhibaoqixian.setAdapter(zhibaoAdapter);

        SpinnerModel gongziS1=new SpinnerModel();
        gongziS1.setIdval(1);
        gongziS1.setName("次");

        SpinnerModel gongziS2=new SpinnerModel();
        gongziS2.setIdval(2);
        gongziS2.setName("m2");

        SpinnerModel gongziS3=new SpinnerModel();
        gongziS3.setIdval(3);
        gongziS3.setName("小时");

        SpinnerModel gongziS4=new SpinnerModel();
        gongziS4.setIdval(4);
        gongziS4.setName("天");

        SpinnerModel gongziS5=new SpinnerModel();
        gongziS5.setIdval(5);
        gongziS5.setName("月");

        List<SpinnerModel>gongziList=new ArrayList<SpinnerModel>();
        gongziList.add(gongziS1);
        gongziList.add(gongziS2);
        gongziList.add(gongziS3);
        gongziList.add(gongziS4);
        gongziList.add(gongziS5);

        SpinnerAdapter gongziAdapter=new SpinnerAdapter(gongziList,this);
        danweibiaozhun.setAdapter(gongziAdapter);

        // Material options start at idval 0, while the warranty and unit lists start at 1.
        SpinnerModel cailiaoS1= new SpinnerModel();
        cailiaoS1.setIdval(0);
        cailiaoS1.setName("不包含材料费用");
        SpinnerModel cailiaoS2=new SpinnerModel();
        cailiaoS2.setIdval(1);
        cailiaoS2.setName("包含材费用");

        SpinnerModel cailiaoS3=new SpinnerModel();
        cailiaoS3.setIdval(2);
        cailiaoS3.setName("仅包含辅料费用");

        List<SpinnerModel>cailiaoList=new ArrayList<SpinnerModel>();
        cailiaoList.add(cailiaoS1);
        cailiaoList.add(cailiaoS2);
        cailiaoList.add(cailiaoS3);
        SpinnerAdapter cailiaoAdapter=new SpinnerAdapter(cailiaoList,this);
        cailiaobiaozhun.setAdapter(cailiaoAdapter);
    }

    /**
     * 获取数据
     */
    private void getData(){
        // When offline, a toast is shown instead of sending the request.
        if(isConnected()){
            ThreadPools.startThread(new ThreadPool() {
                @Override
                public void start() {
                    HashMap<String,String> map=new HashMap<String, String>();
                    map.put("userType","2");

                    String msgBack= HttpApi.sendDataByHttpClientPost("http://" + Constants.IPVAL + Constants.SERVICENAMEURL, map);
                    // A null reply sends no message, so the handler is never told about a failed
                    // service-name request.
                    if(msgBack!=null){
                        ServiceResult serviceResult=GsonTools.getSerName(msgBack);
                        Message msg=mHandler.obtainMessage();
                        msg.obj=serviceResult;
                        msg.what=SERVICENAMESIGN;
                        mHandler.sendMessage(msg);
                    }

                }
            });
        }else{
            Toast.makeText(this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * UI thread. A message code with no case here falls through the switch and is ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case XIEYISIGN:
                    XieYiResult xieYiResult=(XieYiResult)msg.obj;
                    if(xieYiResult!=null){
                        // A null result is dropped without a toast. Otherwise the server message
                        // is shown, and code "1" also closes the screen.
                        if("1".equals(xieYiResult.getCode().trim())){
                            Toast.makeText(XieyiActivity.this, xieYiResult.getMsg().trim(), Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Toast.makeText(XieyiActivity.this, xieYiResult.getMsg().trim(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;


            }
        }
    };
}
