/*
 * Shows the signed-in worker's repair orders, split into an unfinished list and a finished list
 * under a two-item segment bar. onCreate reads the user id from the "user" preferences and either
 * opens the login screen or calls getData. getData posts the user id for page 1 on a pool thread
 * and passes the parsed WeiXiuResult to mHandler on the UI thread. The handler stops both lists'
 * refresh, closes the progress dialog and rebuilds both adapters. Pulling either list to refresh
 * repeats the same request, so one pull reloads both lists.
 */
package com.fenleto.ananworker.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleto.ananworker.R;
import com.fenleto.ananworker.adapter.WeixiuComAdapter;
import com.fenleto.ananworker.adapter.WeixiuNoComAdapter;
import com.fenleto.ananworker.constant.Constants;
import com.fenleto.ananworker.json.GsonTools;
import com.fenleto.ananworker.json.HttpApi;
import com.fenleto.ananworker.model.WeiXiuModel;
import com.fenleto.ananworker.model.WeiXiuResult;
import com.fenleto.ananworker.thread.ThreadPool;
import com.fenleto.ananworker.thread.ThreadPools;
import com.fenleto.ananworker.view.SegmentBar;
import com.fenleto.ananworker.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的维修页面
 */
public class WeiXiuActivity extends BaseActivity {

    private ImageView titleLeft;
    private TextView titleCenter;

    /**
     * Unfinished orders, those with status 0. Only one of the two lists is visible at a time,
     * chosen by titleSegment.
     */
    private XListView noCompleteListView;
    private XListView completeListView;
    private LinearLayout nocomLayout;
    private LinearLayout comLayout;

    private SegmentBar titleSegment;
    /**
     * Read once in onCreate and reused by every pull-to-refresh, so it is still null if the user
     * was sent to login instead.
     */
    private String userId;

    /**
     * Message code that marks a repair-list result for mHandler.
     */
    private static final int WEIXIUSIGN = 0x01;

    /**
     * Kept so showProgressDialog can replace a dialog that is still showing, and so the handler
     * can close it.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_weixiu);
        initView();
        // A missing userId means nobody is logged in. LoginActivity is started on top, nothing is
        // loaded, and this screen stays in the back stack behind it.
        SharedPreferences userSp=getSharedPreferences("user",Activity.MODE_PRIVATE);
        userId=userSp.getString("userId",null);

        if(userId==null){
            Intent loginIntent=new Intent(this,LoginActivity.class);
            startActivity(loginIntent);
        }else{
            getData(userId);
        }

    }

    private void initView(){
        titleLeft=(ImageView)findViewById(R.id.title_left);
        titleCenter=(TextView)findViewById(R.id.title_center);
        nocomLayout=(LinearLayout)findViewById(R.id.weixiu_nocom_layout);
        comLayout=(LinearLayout)findViewById(R.id.weixiu_com_layout);
        titleSegment=(SegmentBar)findViewById(R.id.title_segment);
        titleCenter.setVisibility(View.GONE);
        titleSegment.setVisibility(View.VISIBLE);

        noCompleteListView=(XListView)findViewById(R.id.weixiu_no_complete);
        completeListView=(XListView)findViewById(R.id.weixiu_complete);

        // Only pull-to-refresh is enabled. Paging stays off because getData always asks for page
        // 1.
        noCompleteListView.setPullLoadEnable(false);
        noCompleteListView.setPullRefreshEnable(true);

        completeListView.setPullLoadEnable(false);
        completeListView.setPullRefreshEnable(true);

        titleLeft.setBackgroundResource(R.mipmap.login_back);

        titleCenter.setText("我的维修");

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Index 0 is 未完成 and index 1 is 完成. The listener below maps 0 to the unfinished views and
        // any other index to the finished ones.
        titleSegment.setValue(this,new String[]{"未完成","完成"});
        titleSegment.setTextSize(13);
        titleSegment.setTextColor(getResources().getColor(R.color.deep_gray));
        titleSegment.setDefaultBarItem(0);
        titleSegment.setOnSegmentBarChangedListener(new SegmentBar.OnSegmentBarChangedListener() {
            @Override
            public void onBarItemChanged(int segmentItemIndex) {
                if(segmentItemIndex==0){
                    noCompleteListView.setVisibility(View.VISIBLE);
                    completeListView.setVisibility(View.GONE);
                    comLayout.setVisibility(View.GONE);
                    nocomLayout.setVisibility(View.VISIBLE);
                }else{
                    comLayout.setVisibility(View.VISIBLE);
                    nocomLayout.setVisibility(View.GONE);
                    noCompleteListView.setVisibility(View.GONE);
                    completeListView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Both lists refresh through the same getData call, which repopulates both adapters from
        // one response.
        noCompleteListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(userId);
            }

            @Override
            public void onLoadMore() {

            }
        });

        completeListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(userId);
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    /**
     * 获取数据
     * @param userId
     */
    private void getData(final String userId){
        if(isConnected()){
            showProgressDialog("加载中...");
            // The blocking HTTP post runs on a pool thread. The result goes back through mHandler
            // because views may only be touched on the UI thread.
            ThreadPools.startThread(new ThreadPool() {
                @Override
                public void start() {
                    HashMap<String,String> map=new HashMap<String, String>();
                    map.put("userId",userId);
                    map.put("pageNo","1");
                    String msgBack= HttpApi.sendDataByHttpClientPost("http://" + Constants.IPVAL + Constants.GETWEIXIUUSERURL, map);
                    Log.e("test", "msg=" + msgBack);
                    WeiXiuResult weiXiuResult=GsonTools.getWeiXius(msgBack);
                    // obtainMessage returns a pooled Message already aimed at mHandler. A null
                    // parse result is still sent, so the handler can end the refresh and close the
                    // dialog.
                    Message msg=mHandler.obtainMessage();
                    msg.obj=weiXiuResult;
                    msg.what=WEIXIUSIGN;
                    mHandler.sendMessage(msg);
                }
            });
        }else{
            Toast.makeText(this,getResources().getString(R.string.set_net_warn),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the UI thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WEIXIUSIGN:
                    // Both lists stop refreshing, whichever one was pulled, because one request
                    // feeds both.
                    if (noCompleteListView != null) {
                        noCompleteListView.stopRefresh();
                    }

                    if (completeListView != null) {
                        completeListView.stopRefresh();
                    }
                    dismissProgressDialog();
                    WeiXiuResult weiXiuResult=(WeiXiuResult)msg.obj;
                    // A null result leaves the current adapters and rows in place.
                    if(weiXiuResult!=null){
                        List<WeiXiuModel> comList=new ArrayList<WeiXiuModel>();
                        List<WeiXiuModel> noList=new ArrayList<WeiXiuModel>();
                        for(int i=0;i<weiXiuResult.getWxjTradeList().size();i++){
                            WeiXiuModel wxModel=weiXiuResult.getWxjTradeList().get(i);
                            // Status is parsed as an integer: 0 goes to the unfinished list and
                            // any other number to the finished list. For example, statuses "0",
                            // "2", "0" give two unfinished rows and one finished row. A
                            // non-numeric status makes Integer.valueOf throw
                            // NumberFormatException.
                            if(Integer.valueOf(wxModel.getStatus())==0){
                                noList.add(wxModel);
                            }else{
                                comList.add(wxModel);
                            }
                        }
                        // Each load builds new adapters that replace the old ones, so rows from an
                        // earlier load do not carry over.
                        WeixiuNoComAdapter noAdapter=new WeixiuNoComAdapter(noList,WeiXiuActivity.this);
                        noCompleteListView.setAdapter(noAdapter);

                        WeixiuComAdapter adapter=new WeixiuComAdapter(comList,WeiXiuActivity.this);
                        completeListView.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    /**
     * A dialog that is still showing is closed first, so only one is ever referenced. show()
     * throws BadTokenException when the activity window is no longer valid; that exception is
     * caught and printed.
     */
    public void showProgressDialog( String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field lets the next showProgressDialog
     * start fresh.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
