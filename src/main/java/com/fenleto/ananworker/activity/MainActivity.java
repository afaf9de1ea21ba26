/*
 * Runs the main task-list screen for a logged-in worker, with a sliding side menu, a
 * pull-to-refresh task list and a tap target that opens or closes the worker's service. The stored
 * user id from the "user" preferences drives most calls: onCreate and onResume use it to fetch the
 * busy state, the task list and the profile name, and a registered broadcast receiver can swap it
 * and reload the list. Opening the service flips an "isBusy" flag in the "service" preferences,
 * posts it to the server, and on success starts the location client, whose listener then uploads
 * coordinates. Tapping a task first asks for an activation code unless one was accepted earlier in
 * this instance, then shows a detail dialog. Leaving through a double back press or onDestroy
 * posts a closed state, clears the service preferences and stops location.
 */
package com.fenleto.ananworker.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenleto.ananworker.Manifest;
import com.fenleto.ananworker.R;
import com.fenleto.ananworker.adapter.TaskListViewAdapter;
import com.fenleto.ananworker.app.App;
import com.fenleto.ananworker.constant.Constants;
import com.fenleto.ananworker.http.AnAnDataClient;
import com.fenleto.ananworker.json.GsonTools;
import com.fenleto.ananworker.model.PersonModel;
import com.fenleto.ananworker.model.ResResult;
import com.fenleto.ananworker.model.TaskModel;
import com.fenleto.ananworker.model.TaskResult;
import com.fenleto.ananworker.model.WorkerModel;
import com.fenleto.ananworker.util.UpdateManager;
import com.fenleto.ananworker.view.XListView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Guards the one-time receiver registration and first load in onCreate; a new instance starts
     * false, so that block runs once per created activity.
     */
    private boolean flag = false;

    private SlidingMenu menu;
    private ImageView titleLeft;
    private TextView titleCenter;
    private TextView titleRight;
    private String userId;
    private RelativeLayout suggestLayout;
    private RelativeLayout qianBaoLayout;
    private RelativeLayout weixiuLayout;
    private MyReceiver receiver;
    private TextView menuName;
    private ImageView headImg;
    private XListView taskListView;
    private Dialog dialog;
    private TextView serTxt;
    private SharedPreferences serviceSp;
    private SharedPreferences.Editor edit;
    private LinearLayout serLayout;

    /**
     * Location mode and coordinate type handed to LocationClientOption in initLocation.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    /**
     * Becomes true only after the server accepts an activation code; from then on, task taps in
     * this instance skip the code dialog.
     */
    private boolean isActive = false;
    /**
     * Time of the last first back press, compared against now in onKeyDown to detect a second
     * press within 2000 ms.
     */
    private long exitTime;
    /**
     * Set just before the exit path calls closeService, so that request's onFinish ends the whole
     * process instead of only this screen.
     */
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_task);

        //检测新版本
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkUpdate();

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // initSlidingMenu attaches the menu layout to the window before initView, so the lookups
        // in initView can reach views in that layout as well as in the content layout.
        initLocation();
        initSlidingMenu();
        initView();
        setHeadImage();
        initXlistView();
        setListener();
        //启动判断
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        userId = user.getString("userId", null);
        if (userId != null) {
            getBusyState(userId);
        }

        // onResume runs right after onCreate as well, so with a stored user the busy-state and
        // task requests go out from both methods.
        if (!flag) {
            if (receiver == null) {
                this.receiver = new MyReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.main");
                // Passing a permission means only senders holding the JPush message permission can
                // deliver broadcasts with this action to the receiver.
                registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
            }

            if (userId == null) {
                Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                getData(userId);
            }
            flag = true;
        }
    }

    /**
     * Shows the server's busy flag in both status labels: 0 means the service is open and 1 means
     * closed; any other value leaves the labels as they were, and the "service" preferences are
     * not touched.
     */
    private void getBusyState(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        RequestParams params = new RequestParams(map);
        AnAnDataClient.post(Constants.GETBUSYSTATE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String msgBack = response.toString();
                WorkerModel workerState = GsonTools.getWorkerState(msgBack);
                int isBusy = workerState.getWxjWorkerRtdb().getIsBusy();
                switch (isBusy) {
                    case 0:
                        serTxt.setText("服务已开启");
                        titleRight.setText("服务已开启");
                        break;
                    case 1:
                        serTxt.setText("服务已关闭");
                        titleRight.setText("服务已关闭");
                        break;
                }
            }
        });
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // The client is only configured here; with the scan span set below, it reports a position
        // every 5000 ms once something calls start, which switchService does after the server
        // accepts opening the service.
        mLocationClient = new LocationClient(this);
        MyLocationListener mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
		/*LocationClientOption 该类用来设置定位SDK的定位方式*/
        LocationClientOption option = new LocationClientOption();
		/*可选，设置定位模式
		 * LocationMode.Hight_Accuracy高精度
		 * LocationMode.Battery_Saving低功耗
		 * LocationMode.Device_Sensors仅使用设备
		 */
        option.setLocationMode(tempMode);
		/*可选，设置返回经纬度类型
		 *GCJO2坐标
		 * BD09ll百度经纬度
		 */
        option.setCoorType(tempcoor);
		/*可选：设置发起定位请求的间隔，int
		 * 大于1000ms有效
		 */
        option.setScanSpan(5000);
		/*可选，设置是否需要地址信息*/
        option.setIsNeedAddress(true);
		/*可选，默认false，设置是否使用gps*/
        option.setOpenGps(true);
		/*不使用缓存的位置信息*/
        option.disableCache(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 侧边栏滑动方向
     */
    private void initSlidingMenu() {
        // Left-side menu that can be dragged from anywhere on the screen; SLIDING_WINDOW moves the
        // whole window, title bar included, and the behind offset sets how much of the content
        // stays visible while the menu is open.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeEnabled(true);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.left_menu);
        menu.setBackgroundColor(getResources().getColor(android.R.color.background_light));
    }

    /**
     * 初始化View
     */
    private void initView() {
        suggestLayout = (RelativeLayout) findViewById(R.id.menu_suggest_layout);
        qianBaoLayout = (RelativeLayout) findViewById(R.id.menu_qianbao_layout);
        weixiuLayout = (RelativeLayout) findViewById(R.id.menu_weixiu_layout);
        headImg = (ImageView) findViewById(R.id.menu_user_view);
        serLayout = (LinearLayout) findViewById(R.id.task_service_layou);
        taskListView = (XListView) findViewById(R.id.task_listview);
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleRight = (TextView) findViewById(R.id.title_right);
        titleLeft = (ImageView) findViewById(R.id.title_left);
        menuName = (TextView) findViewById(R.id.menu_name_view);
        serTxt = (TextView) findViewById(R.id.task_ser_val);

        // Sets the default title texts; the right label reads closed until getBusyState or
        // switchService reports otherwise.
        titleLeft.setImageResource(R.mipmap.icon_slide);
        titleCenter.setText("任务列表");
        titleRight.setText("服务已关闭");
        titleRight.setTextSize(12);

        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        String userName = sp.getString("userName", null);
        if (userName != null) {
            menuName.setText(userName);
        }
    }

    /**
     * Each clickable view gets its own ViewClick instance, but all of them dispatch on the view id
     * inside one shared switch.
     */
    private void setListener() {
        titleLeft.setOnClickListener(new ViewClick());
        suggestLayout.setOnClickListener(new ViewClick());
        qianBaoLayout.setOnClickListener(new ViewClick());
        weixiuLayout.setOnClickListener(new ViewClick());
        headImg.setOnClickListener(new ViewClick());
        serLayout.setOnClickListener(new ViewClick());
    }

    /**
     * 初始化XListView
     */
    private void initXlistView() {
        // Load-more is off and onLoadMore is empty, so the list only ever shows page 1, and a
        // pull-down reloads it through getData.
        taskListView.setPullLoadEnable(false);
        taskListView.setPullRefreshEnable(true);
        taskListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getData(userId);
            }

            @Override
            public void onLoadMore() {
            }
        });
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter set in getData; a null item does nothing.
                final TaskModel tModel = (TaskModel) parent.getItemAtPosition(position);
                if (tModel != null) {
                    if (isActive) {
                        showTaskDetailDialog(tModel);
                    } else {
                        // A fresh Dialog is stored in the field before showing the code dialog,
                        // because showVerifyActiveCodeDialog and the later showTaskDetailDialog
                        // both draw into this same object.
                        dialog = new Dialog(MainActivity.this, R.style.myDialogTheme);
                        if (!dialog.isShowing()) {
                            showVerifyActiveCodeDialog(tModel);
                        }
                    }
                }
            }
        });
    }

    //设置头像
    private void setHeadImage() {
        // The stored value is used both as an image-loader URI and as a plain file path; an empty
        // value leaves the avatar unchanged.
        SharedPreferences localImageUri = getSharedPreferences("localImageUri", MODE_PRIVATE);
        String imageUri = localImageUri.getString("imageUri", "");
        if (imageUri.length() != 0) {
            //用imageLoader异步请求本地图片
            imageLoader.displayImage(imageUri, headImg);
            //把图片转成Bitmap，内存中维持使用图片。
            Bitmap diskBitmap = getDiskBitmap(imageUri);
            // The decoded bitmap replaces whatever the loader shows; if the path does not exist or
            // decoding fails this receives null.
            headImg.setImageBitmap(diskBitmap);
        }
    }

    /**
     * Returns null when the file is absent or when any exception is raised while checking or
     * decoding it; callers get no other signal.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 输入验证激活码
     */
    public void showVerifyActiveCodeDialog(final TaskModel tModel) {
        final View viewDialog = LayoutInflater.from(this).inflate(R.layout.alert_yaoqingma_dialog, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewDialog.setLayoutParams(layoutParams);

        TextView yaoqingma = (TextView) viewDialog.findViewById(R.id.myqianbao_sure_tixian);
        final EditText yaoqingVal = (EditText) viewDialog.findViewById(R.id.task_yaoqingma_val);

        yaoqingma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postActivationCode(yaoqingVal, tModel);
                // The dialog closes right after the request is sent; on acceptance the response
                // callback reuses the same dialog to show the task details.
                dialog.dismiss();
            }
        });

        dialog.setContentView(viewDialog);
        dialog.show();
    }

    /**
     * An empty trimmed code only shows a toast and sends nothing; with no network nothing is sent
     * either.
     */
    private void postActivationCode(EditText yaoqingVal, final TaskModel tModel) {
        if (isConnected()) {
            String yaoqingzhi = yaoqingVal.getText().toString().trim();
            if (yaoqingzhi.length() == 0) {
                Toast.makeText(MainActivity.this, "请输入激活码!", Toast.LENGTH_SHORT).show();
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userId", userId);
                map.put("activationCode", yaoqingzhi);

                RequestParams params = new RequestParams(map);
                AnAnDataClient.post(Constants.YAOQINGMAURL, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        String msgBack = response.toString();
                        ResResult yaoqingModel = GsonTools.getSerRes(msgBack);
                        if (yaoqingModel != null) {
                            // A reply code of "1" means the code was accepted; any other code just
                            // shows the server's message, and a null parse result shows nothing.
                            yaoqingModel.settModel(tModel);
                            if (yaoqingModel.getCode().equals("1")) {

                                Toast.makeText(MainActivity.this, yaoqingModel.getMsg(), Toast.LENGTH_SHORT).show();
                                isActive = true;
                                showTaskDetailDialog(tModel);

                            } else {
                                Toast.makeText(MainActivity.this, yaoqingModel.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param taskModel 任务详细信息
     *                  展示任务详细信息
     */
    private void showTaskDetailDialog(final TaskModel taskModel) {
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_detail_task, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewDialog.setLayoutParams(layoutParams);

        final TextView userName = (TextView) viewDialog.findViewById(R.id.tv_user_name);
        final TextView repairContent = (TextView) viewDialog.findViewById(R.id.tv_repair_content);
        final TextView userAddress = (TextView) viewDialog.findViewById(R.id.tv_user_address);
        Button call = (Button) viewDialog.findViewById(R.id.bt_call);
        Button makeProtocol = (Button) viewDialog.findViewById(R.id.bt_make_protocol);

        userName.setText(taskModel.getRealName());
        repairContent.setText(taskModel.getDescription());
        userAddress.setText(taskModel.getServiceAddress());

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task's user name value is used as the phone number; ACTION_CALL dials it
                // directly rather than opening the dialer with it filled in.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + taskModel.getUserName()));
                startActivity(intent);
            }
        });

        makeProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, XieyiActivity.class);
                // putExtra takes the task itself, so TaskModel has to be Serializable or
                // Parcelable for this to compile; XieyiActivity reads it under the key "model".
                intent.putExtra("model", taskModel);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.setContentView(viewDialog);
        dialog.show();
    }

    //有提示-更换服务状态
    private void switchService() {
        if (userId != null) {
            if (isConnected()) {
                serviceSp = getSharedPreferences("service", MODE_PRIVATE);

                // "1" means closed, and a missing key counts as closed, so the first tap after
                // closeService cleared the preferences always requests opening.
                String signVal = serviceSp.getString("isBusy", "1");

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("wxjId", userId);
                edit = serviceSp.edit();
                // Example: stored "1" sends isBusy "0" and stores "0" right away; if the reply
                // code is "1", the callback reads back "0" and shows the service as open.
                if (signVal.equals("1")) {
                    map.put("isBusy", "0");
                    edit.putString("isBusy", "0");
                    edit.apply();

                } else {
                    map.put("isBusy", "1");
                    edit.putString("isBusy", "1");
                    edit.apply();
                }

                RequestParams params = new RequestParams(map);
                AnAnDataClient.post(Constants.SERSIGN, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        String msgBack = response.toString();
                        Log.e("workerState", msgBack + ";userId=" + userId + ";isBusy");
                        ResResult resModel = GsonTools.getSerRes(msgBack);
                        if (resModel != null) {
                            if (resModel.getCode().equals("1")) {
                                // The UI follows the value saved before the request, not the reply
                                // body, so the optimistic write above must happen before this
                                // runs.
                                if ("1".equals(serviceSp.getString("isBusy", ""))) {
                                    serTxt.setText("服务已关闭");
                                    mLocationClient.stop();
                                    titleRight.setText("服务已关闭");
                                    Toast.makeText(MainActivity.this, "服务已关闭", Toast.LENGTH_SHORT).show();
                                } else {
                                    serTxt.setText("服务已开启");
                                    mLocationClient.start();
                                    titleRight.setText("服务已开启");
                                    Toast.makeText(MainActivity.this, "服务已开启", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A refused change puts back the value read before the tap,
                                // leaving the preferences matching the labels, which were not
                                // changed.
                                edit.putString("isBusy", signVal).apply();
                                Toast.makeText(MainActivity.this, resModel.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        edit.putString("isBusy", signVal).apply();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Text responses are sent to the JSON failure handler, so both failure
                        // kinds restore the earlier value.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
            } else {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    //获取用户信息
    private void getPersonData(String userId) {
        if (isConnected()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);

            RequestParams params = new RequestParams(map);
            AnAnDataClient.get(Constants.PERSONSIGN, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    String personInfo = response.toString();
                    PersonModel personMsg = GsonTools.getPersonMsg(personInfo);
                    String realName = personMsg.getRealName();
                    if (realName != null) {
                        menuName.setText(realName);
                    } else {
                        menuName.setText("用户名称");
                    }
                }
            });
        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
        }

    }


    //异步获取任务列表
    private void getData(String userId) {
        // Always asks for page 1 for this worker id, and each success replaces the adapter instead
        // of appending to it.
        if (isConnected()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("wxjId", userId);
            map.put("pageNo", "1");
            RequestParams params = new RequestParams(map);

            AnAnDataClient.get(Constants.JIANGTASKURL, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    String msgBack = response.toString();

                    TaskResult taskResult = GsonTools.getTasks(msgBack);
                    // The refresh indicator is stopped before the null check, so a pull ends even
                    // when the reply does not parse; the adapter is only replaced when it does.
                    taskListView.stopRefresh();
                    if (taskResult != null) {
                        Log.e("订单信息", taskResult.toString());

                        TaskListViewAdapter lvAdapter = new TaskListViewAdapter(taskResult.getWxjTaskList(), MainActivity.this);
                        taskListView.setAdapter(lvAdapter);
                    }
                }
            });
        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 自定义点击事件
     */
    class ViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left://侧边栏
                    menu.toggle();
                    break;
                case R.id.menu_suggest_layout:
                    menu.toggle();
                    break;
                case R.id.menu_qianbao_layout:
                    Intent qianBaoIntent = new Intent(MainActivity.this, MyQianBaoActivity.class);
                    startActivity(qianBaoIntent);
                    break;
                case R.id.menu_weixiu_layout:
                    Intent weixiuIntent = new Intent(MainActivity.this, WeiXiuActivity.class);
                    startActivity(weixiuIntent);
                    break;
                case R.id.menu_user_view://login
                    // The avatar opens the login screen when no user name is stored, otherwise the
                    // personal page.
                    String userName = getSharedPreferences("user", MODE_PRIVATE).getString("userName", null);
                    if (userName == null) {
                        Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        Intent personIntent = new Intent(MainActivity.this, PersonalActivity.class);
                        startActivity(personIntent);
                    }
                    break;
                case R.id.task_service_layou:
                    switchService();
                    break;
            }
        }
    }

    /**
     * 定位
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                if (isConnected()) {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userId", userId);
                    // Coordinates are sent as decimal strings built by string concatenation, in
                    // the bd09ll type set in initLocation.
                    map.put("latitude", latitude + "");
                    map.put("longitude", longitude + "");
                    RequestParams params = new RequestParams(map);
                    AnAnDataClient.post(Constants.LOCATION, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            String success = response.toString();
                            Log.e("success", success);

                        }
                    });
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static boolean isForeground = false;

    public static final String MESSAGE_RECEIVED_ACTION = "com.fenleto.anan2home.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Tells the push SDK that the page is visible, then refreshes the screen with whatever user is
     * stored now.
     */
    @Override
    protected void onResume() {

        super.onResume();
        JPushInterface.onResume(getApplicationContext());
        //更新用户名称
        if (userId != null) {
            // Uses the id held before the preferences are read again below; the stored realName is
            // shown at once and the network reply may overwrite it later.
            getPersonData(userId);
        }
        SharedPreferences user = getSharedPreferences("user", MODE_PRIVATE);
        String realName = user.getString("realName", "用户名称");
        // Re-reads the id so a login completed on another screen is picked up; a null id skips
        // both requests.
        userId = user.getString("userId", null);
        menuName.setText(realName);

        setHeadImage();
        if (userId != null) {
            getBusyState(userId);
            getData(userId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate before reporting the service as closed.
        unregisterReceiver(receiver);
        closeService();
    }

    /**
     * Posts isBusy "1" for the current worker without checking network, clears the service
     * preferences and stops location updates.
     */
    private void closeService() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("wxjId", userId);
        map.put("isBusy", "1");
        RequestParams params = new RequestParams(map);
        AnAnDataClient.post(Constants.SERSIGN, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Service", "service is closed");
            }

            @Override
            public void onFinish() {
                //退出程序时，等关闭服务的请求结束后再结束进程
                if (isExit) {
                    App.exitApp();
                    System.exit(0);// 退出程序
                }
            }
        });

        // The editor exists only after switchService has run; clearing removes the stored "isBusy"
        // key, so the next switch starts from the closed default.
        if (edit != null) {
            edit.clear().apply();
        }
        //把定位Stop
        mLocationClient.stop();
    }

    /**
     * Receives the action registered in onCreate; the incoming user id replaces the field, even if
     * absent, and the list is reloaded for it.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            userId = intent.getStringExtra("userId");
            getData(userId);

            SharedPreferences sp = getSharedPreferences("person", MODE_PRIVATE);
            // Loads the avatar from the "person" preferences only when a non-empty address is
            // stored there.
            if (sp.getString("loadurl", "").length() != 0) {
                imageLoader.displayImage(sp.getString("loadurl", ""), headImg);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with exitTime 10000, a press at 11500 is 1500 ms later, not over 2000, so the
        // app exits; a press at 12500 only shows the hint and resets exitTime.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                isExit = true;
                // closeService is called here, and onDestroy calls it again once finish completes;
                // this first call carries isExit true, so its onFinish ends the process.
                closeService();
                finish();
            }
            // Every back key-down is consumed here, so the default handling that would close the
            // activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
