/*
 * Checks what follows a tap on a task. clickFirstTask starts MainActivity with the TASKS answer,
 * taps the first row and returns the latest dialog, where an activation code is entered and
 * confirmed. An accepted code must open a detail dialog whose buttons call the task's customer and
 * open XieyiActivity with the task; a blank code sends nothing, and a refused one closes the
 * dialog. agreement() starts XieyiActivity with a task built by Gson. The last two tests validate
 * and submit the agreement, whose saved trade id must feed the update request.
 */
package com.fenleto.ananworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenleto.ananworker.activity.MainActivity;
import com.fenleto.ananworker.activity.XieyiActivity;
import com.fenleto.ananworker.model.TaskModel;
import com.google.gson.Gson;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A task's detail behind the activation code, the call, and the service agreement. */
public class TaskTest extends AppTest {

    /**
     * Set by clickFirstTask so a test can read the intents that the detail dialog's buttons start
     * through MainActivity.
     */
    private MainActivity main;

    private Dialog clickFirstTask() {
        loggedIn("7", "13800000001");
        FakeServer.answer("/task/getWxjTask.do", MainActivityTest.TASKS);
        main = start(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.task_listview);
        assertTrue(Ui.until(() -> list.getCount() == 2));
        // Tapping position 0 with no view must open the activation code dialog, so the latest
        // dialog is that one.
        list.performItemClick(null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static void enterCode(Dialog dialog, String code) {
        ((android.widget.EditText) dialog.findViewById(R.id.task_yaoqingma_val)).setText(code);
        dialog.findViewById(R.id.myqianbao_sure_tixian).performClick();
    }

    @Test
    public void anActivationCodeOpensTheTaskDetailWhichCallsTheCustomerAndOpensTheAgreement() {
        FakeServer.answer("/user/hasAcode.do", "{'code':'1','msg':'激活成功'}");
        enterCode(clickFirstTask(), "AN2026");
        assertTrue(Ui.until(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Map.of("userId", "7", "activationCode", "AN2026"), FakeServer.requests("/user/hasAcode.do").get(0));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        // The detail must list the first task's name, description and address, then the labels of
        // the call and agreement buttons.
        assertEquals("王女士 | 空调不制冷 | 和平路12号 | 拨打电话 | 填写服务协议", Ui.texts(detail.getWindow().getDecorView()));

        detail.findViewById(R.id.bt_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the first task's userName, not the worker's.
        assertEquals("tel:13900000001", call.getDataString());
        detail.findViewById(R.id.bt_make_protocol).performClick();
        Intent agreement = shadowOf(main).getNextStartedActivity();
        assertEquals(XieyiActivity.class.getName(), agreement.getComponent().getClassName());
        // The task reaches XieyiActivity as a Serializable extra under model, here the first task
        // with taskId 3, and the detail must close.
        assertEquals("3", ((TaskModel) agreement.getSerializableExtra("model")).getTaskId());
        assertFalse(detail.isShowing());
    }

    @Test
    public void theActivationCodeIsCheckedAndARefusalShowsNoDetail() {
        Dialog codeDialog = clickFirstTask();
        enterCode(codeDialog, " ");
        assertEquals("请输入激活码!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FakeServer.requests("/user/hasAcode.do").size());

        FakeServer.answer("/user/hasAcode.do", "{'code':'0','msg':'激活码无效'}");
        Dialog again = clickFirstTask();
        enterCode(again, "WRONG");
        assertTrue(Ui.until(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast())));
        // The code dialog must close without the detail's call button ever appearing in it.
        assertNull(again.findViewById(R.id.bt_call));
        assertFalse(again.isShowing());
    }

    private XieyiActivity agreement() {
        loggedIn("7", "13800000001");
        // Gson's fromJson reads single-quoted JSON, so the task can be written the same way as
        // TASKS.
        TaskModel task = new Gson().fromJson("{'taskId':'3','userId':'4','wxjId':'7','description':'空调不制冷',"
                + "'serviceAddress':'和平路12号','businessId':'1','businessName':'家电维修'}", TaskModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XieyiActivity.class).putExtra("model", task);
        XieyiActivity xieyi = start(XieyiActivity.class, intent);
        assertEquals("空调不制冷", text(xieyi, R.id.xieyi_content));
        assertEquals("家电维修", text(xieyi, R.id.xieyi_service_name));
        return xieyi;
    }

    @Test
    public void aSavedAgreementPostsItsFieldsHandsTheTaskItsTradeAndCloses() {
        // The save answer carries tradeId 31, which must come back in the updatetrade.do request
        // together with the task id.
        FakeServer.answer("/trade/saveTrade.do", "{'code':'1','msg':'协议已保存','wxjTradeBasic':{'tradeId':31,'status':0,'payStatus':0}}");
        FakeServer.answer("/trade/updatetrade.do", "{'code':'1','msg':'ok'}");
        FakeServer.answer("/trade/tuitrade.do", "{'code':'1','msg':'ok'}");
        XieyiActivity xieyi = agreement();
        type(xieyi, R.id.et_num, "2");
        type(xieyi, R.id.xieyi_feiyong_total, "150");
        ((Spinner) xieyi.findViewById(R.id.xieyi_service_biaozhun)).setSelection(2);
        ((Spinner) xieyi.findViewById(R.id.xieyi_cailiao_biaozhun)).setSelection(1);
        ((Spinner) xieyi.findViewById(R.id.xieyi_zhibaoqixian)).setSelection(4);
        xieyi.findViewById(R.id.submit_xieyi).performClick();

        assertTrue(Ui.until(() -> FakeServer.requests("/trade/updatetrade.do").size() == 1
                && FakeServer.requests("/trade/tuitrade.do").size() == 1));
        // userId is the task's userId, 4, not the logged-in worker 7. The remaining values come
        // from the typed 2 and 150 and the spinner positions 2, 1 and 4 chosen above.
        assertEquals(Map.of("userId", "4", "wxjId", "7", "taskId", "3", "materialPrice", "1", "businessId", "1",
                "serverAddress", "和平路12号", "hourlyPrice", "2", "unit", "3", "price", "150", "warrantyPeriod", "5"),
                FakeServer.requests("/trade/saveTrade.do").get(0));
        assertEquals(Map.of("taskId", "3", "tradeId", "31"), FakeServer.requests("/trade/updatetrade.do").get(0));
        assertEquals("4", FakeServer.requests("/trade/tuitrade.do").get(0).get("userId"));
        assertTrue(xieyi.isFinishing());
    }

    @Test
    public void theAgreementChecksItsFieldsAndARefusedSaveStays() {
        XieyiActivity xieyi = agreement();
        type(xieyi, R.id.xieyi_feiyong_total, "150");
        xieyi.findViewById(R.id.submit_xieyi).performClick();
        // Fields are checked before anything is sent: an empty unit count is reported first, then
        // an empty fee, and no save request is made.
        assertEquals("单位数量不能为空", ShadowToast.getTextOfLatestToast());
        type(xieyi, R.id.et_num, "2");
        type(xieyi, R.id.xieyi_feiyong_total, "");
        xieyi.findViewById(R.id.submit_xieyi).performClick();
        assertEquals("请输入维修费用", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FakeServer.requests("/trade/saveTrade.do").size());

        // No saveTrade.do answer is set yet, so FakeServer replies 404 with no body. That must
        // show the retry toast and leave no dialog showing.
        type(xieyi, R.id.xieyi_feiyong_total, "150");
        xieyi.findViewById(R.id.submit_xieyi).performClick();
        assertTrue(Ui.until(() -> "协议发送失败,请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        FakeServer.answer("/trade/saveTrade.do", "{'code':'0','msg':'该任务已有订单'}");
        // A refused save with code 0 must show its msg, keep the screen open and send neither
        // follow-up request.
        type(xieyi, R.id.xieyi_feiyong_total, "150");
        xieyi.findViewById(R.id.submit_xieyi).performClick();
        assertTrue(Ui.until(() -> "该任务已有订单".equals(ShadowToast.getTextOfLatestToast())));
        Ui.run(300);
        assertFalse(xieyi.isFinishing());
        assertEquals(0, FakeServer.requests("/trade/updatetrade.do").size());
        assertEquals(0, FakeServer.requests("/trade/tuitrade.do").size());
    }
}
