/*
 * Checks the task list screen against FakeServer answers. With no stored worker, starting it must
 * open the login screen and make none of the service or task requests. loggedInMain stores worker
 * 7, answers the task request with two tasks and waits until both rows are listed. The other tests
 * reuse that start to check the version offer and APK download, row text and pull-to-refresh, the
 * parameters sent when switching service, location reports only while serving, the side menu and
 * the first back press.
 */
package com.fenleto.ananworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.fenleto.ananworker.activity.LoginActivity;
import com.fenleto.ananworker.activity.MainActivity;
import com.fenleto.ananworker.activity.MyQianBaoActivity;
import com.fenleto.ananworker.activity.PersonalActivity;
import com.fenleto.ananworker.activity.WeiXiuActivity;
import com.fenleto.ananworker.app.App;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, update check, task list, service, location, menu and exit on the task list screen. */
public class MainActivityTest extends AppTest {

    /**
     * Two tasks written with single quotes, which FakeServer.answer turns into double quotes. Both
     * carry wxjId 7, the worker loggedIn stores, and TaskTest reuses the list to open the first
     * task.
     */
    static final String TASKS = "{'code':'1','msg':'ok','wxjTaskList':["
            + "{'taskId':'3','userId':'4','wxjId':'7','userName':'13900000001','realName':'王女士',"
            + "'description':'空调不制冷','serviceAddress':'和平路12号','cdt':'2026-12-01 09:30','businessId':'1','businessName':'家电维修'},"
            + "{'taskId':'5','userId':'6','wxjId':'7','userName':'13900000002','realName':'赵先生',"
            + "'description':'洗衣机漏水','serviceAddress':'解放路3号','cdt':'2026-12-02 14:00','businessId':'1','businessName':'家电维修'}]}";

    private MainActivity loggedInMain() {
        loggedIn("7", "13800000001");
        FakeServer.answer("/task/getWxjTask.do", TASKS);
        MainActivity main = start(MainActivity.class);
        // The count is checked through Ui.until rather than once, since the rows come from a
        // server answer; two means both entries of TASKS were listed.
        assertTrue(Ui.until(() -> list(main).getCount() == 2));
        return main;
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.task_listview);
    }

    @Test
    public void startOpensTheTaskListAndTheLoginScreenWhenNobodyIsIn() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.getApplication() instanceof App);
        assertTrue(App.getList().contains(main));
        assertEquals("任务列表", text(main, R.id.title_center));
        assertEquals("服务已关闭", text(main, R.id.task_ser_val));
        // With no userId stored, starting MainActivity must itself start LoginActivity. next
        // consumes that intent, so the second check proves the service tap started the login
        // screen again.
        assertEquals(LoginActivity.class.getName(), next(main));
        main.findViewById(R.id.task_service_layou).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        // Gives any stray request time to arrive before checking that none of the three service
        // and task paths was asked.
        Ui.run(300);
        assertTrue(FakeServer.requests("/user/getIsbusy.do").isEmpty() && FakeServer.requests("/task/getWxjTask.do").isEmpty()
                && FakeServer.requests("/user/isBusy.do").isEmpty());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndOpenedForInstall() throws Exception {
        // Version 2 here must bring up the offer, while theSameVersionAsksNothing answers 1 and
        // expects no dialog. The APK body is the three bytes read back from the file that the
        // install intent points to.
        FakeServer.answer("/versionWorker.xml", "<update><version>2</version></update>");
        FakeServer.answer("/ananworker.apk", "APK");
        MainActivity main = loggedInMain();
        assertTrue(Ui.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // The intent found inside the lambda is kept in a one-element array, because a lambda can
        // only capture an effectively final local.
        assertTrue(Ui.until(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("APK", new String(Files.readAllBytes(Paths.get(install[0].getData().getPath())), StandardCharsets.UTF_8));
    }

    @Test
    public void theSameVersionAsksNothing() {
        FakeServer.answer("/versionWorker.xml", "<update><version>1</version></update>");
        loggedInMain();
        // The version request must have arrived before a missing dialog means anything. The extra
        // run gives its answer time to be handled.
        assertTrue(Ui.until(() -> FakeServer.requests("/versionWorker.xml").size() == 1));
        Ui.run(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theTaskListShowsTheTasksAndAPullDownReloadsIt() {
        MainActivity main = loggedInMain();
        assertEquals("7", FakeServer.requests("/task/getWxjTask.do").get(0).get("wxjId"));
        // The first row holds the description, name, address and time of the first entry of TASKS,
        // followed by the 接单 label.
        assertEquals("空调不制冷 | 王女士 | 和平路12号 | 2026-12-01 09:30 | 接单", Ui.rows(list(main)).get(0));

        FakeServer.answer("/task/getWxjTask.do", "{'code':'1','msg':'ok','wxjTaskList':[]}");
        ListView list = list(main);
        // 200 dp is turned into pixels with the display density, so the drag covers the same
        // distance at any density.
        float pull = 200 * main.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, a move to half the pull and an up at the full pull, 100 ms apart on the same x,
        // form a downward drag from the top of the list. The empty answer set above must then
        // clear both rows.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10 + pull / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
        assertTrue(Ui.until(() -> list.getCount() == 0));
    }

    @Test
    public void theServiceSwitchesOnAndOffAndItsStateIsReadOnResume() {
        // isBusy 0 in the state answer must make the screen show the serving text after start.
        FakeServer.answer("/user/getIsbusy.do", "{'code':'1','msg':'ok','wxjWorkerRtdb':{'isBusy':0}}");
        MainActivity main = loggedInMain();
        assertTrue(Ui.until(() -> text(main, R.id.task_ser_val).equals("服务已开启")));

        FakeServer.answer("/user/isBusy.do", "{'code':'1','msg':'ok'}");
        main.findViewById(R.id.task_service_layou).performClick();
        assertTrue(Ui.until(() -> "服务已开启".equals(ShadowToast.getTextOfLatestToast())));
        // Map.of equality fails on any extra field, so the request must carry exactly these two
        // parameters.
        assertEquals(Map.of("wxjId", "7", "isBusy", "0"), FakeServer.requests("/user/isBusy.do").get(0));
        main.findViewById(R.id.task_service_layou).performClick();
        assertTrue(Ui.until(() -> text(main, R.id.title_right).equals("服务已关闭")));
        assertEquals("1", FakeServer.requests("/user/isBusy.do").get(1).get("isBusy"));
    }

    @Test
    public void closingTheTaskListEndsTheServiceAndTheNextTapStartsItAgain() {
        loggedIn("7", "13800000001");
        FakeServer.answer("/user/isBusy.do", "{'code':'1','msg':'ok'}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.task_service_layou).performClick();
        assertTrue(Ui.until(() -> text(controller.get(), R.id.task_ser_val).equals("服务已开启")));
        // Destroying the activity must by itself send isBusy 1 for worker 7, so a second request
        // is expected with no tap.
        controller.pause().stop().destroy();
        assertTrue(Ui.until(() -> FakeServer.requests("/user/isBusy.do").size() == 2));
        assertEquals(Map.of("wxjId", "7", "isBusy", "1"), FakeServer.requests("/user/isBusy.do").get(1));

        // The first tap on a new MainActivity must again send isBusy 0, as the third request
        // overall.
        MainActivity again = start(MainActivity.class);
        again.findViewById(R.id.task_service_layou).performClick();
        assertTrue(Ui.until(() -> FakeServer.requests("/user/isBusy.do").size() == 3));
        assertEquals("0", FakeServer.requests("/user/isBusy.do").get(2).get("isBusy"));
    }

    @Test
    public void aRefusedSwitchShowsItsMessageAndKeepsTheState() {
        MainActivity main = loggedInMain();
        // Code 0 is a refusal: its msg must become the toast, and the screen must keep the text it
        // started with.
        FakeServer.answer("/user/isBusy.do", "{'code':'0','msg':'服务暂停'}");
        main.findViewById(R.id.task_service_layou).performClick();
        assertTrue(Ui.until(() -> "服务暂停".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("服务已关闭", text(main, R.id.task_ser_val));
    }

    @Test
    public void locationsAreReportedWhileServingOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity starts. The LocationManager comes from the
        // same application whose shadow later simulates the fixes.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        MainActivity main = loggedInMain();
        FakeServer.answer("/user/isBusy.do", "{'code':'1','msg':'ok'}");
        FakeServer.answer("/user/dingwei.do", "{'code':'1','msg':'ok'}");
        main.findViewById(R.id.task_service_layou).performClick();
        assertTrue(Ui.until(() -> text(main, R.id.task_ser_val).equals("服务已开启")));

        // The fix must arrive as exactly these three parameters, with the worker id under userId.
        shadowOf(manager).simulateLocation(location(31.25, 121.5));
        assertTrue(Ui.until(() -> FakeServer.requests("/user/dingwei.do").size() == 1));
        assertEquals(Map.of("userId", "7", "latitude", "31.25", "longitude", "121.5"),
                FakeServer.requests("/user/dingwei.do").get(0));

        main.findViewById(R.id.task_service_layou).performClick();
        assertTrue(Ui.until(() -> text(main, R.id.task_ser_val).equals("服务已关闭")));
        // After switching off, a fix at other coordinates must send nothing, so the count stays at
        // one after a short run.
        shadowOf(manager).simulateLocation(location(31.3, 121.6));
        Ui.run(300);
        assertEquals(1, FakeServer.requests("/user/dingwei.do").size());
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void theMenuTogglesAndOpensWalletRepairsAndPersonalPage() {
        MainActivity main = loggedInMain();
        // The menu starts hidden and title_left shows it. Each entry tap must start its activity,
        // and next consumes that intent before the following tap.
        assertFalse(main.findViewById(R.id.menu_qianbao_layout).isShown());
        main.findViewById(R.id.title_left).performClick();
        assertTrue(main.findViewById(R.id.menu_qianbao_layout).isShown());
        main.findViewById(R.id.menu_qianbao_layout).performClick();
        assertEquals(MyQianBaoActivity.class.getName(), next(main));
        main.findViewById(R.id.menu_weixiu_layout).performClick();
        assertEquals(WeiXiuActivity.class.getName(), next(main));
        main.findViewById(R.id.menu_user_view).performClick();
        assertEquals(PersonalActivity.class.getName(), next(main));
        // Tapping the suggestion entry must hide the menu again.
        main.findViewById(R.id.menu_suggest_layout).performClick();
        assertFalse(main.findViewById(R.id.menu_qianbao_layout).isShown());
    }

    @Test
    public void theHeadImageOpensTheLoginScreenWhenNobodyIsIn() {
        MainActivity main = start(MainActivity.class);
        // Drops the LoginActivity intent started at start-up, so the check below can only see the
        // one the head image starts.
        next(main);
        main.findViewById(R.id.menu_user_view).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
    }

    @Test
    public void theFirstBackAsksForASecond() {
        MainActivity main = loggedInMain();
        // onKeyDown must report the back key as handled and only show the toast, leaving the
        // activity running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
