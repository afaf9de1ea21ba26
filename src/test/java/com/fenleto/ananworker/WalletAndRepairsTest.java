package com.fenleto.ananworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleto.ananworker.activity.LoginActivity;
import com.fenleto.ananworker.activity.MyQianBaoActivity;
import com.fenleto.ananworker.activity.WeiXiuActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet (balance, account log, withdrawal) and my repairs (tabs, agreement, settling). */
public class WalletAndRepairsTest extends AppTest {

    private MyQianBaoActivity wallet() {
        loggedIn("7", "13800000001");
        FakeServer.answer("/wallet/getAccountBasic.do", "{'code':'1','msg':'ok','wxjAccountBasic':{'remain':'200.00'}}");
        FakeServer.answer("/wallet/getAccountLog.do", "{'code':'1','msg':'ok','wxjAccountLog':["
                + "{'money':'+150','cdt':'2026-12-02 10:00','remark':'订单10结算'},{'money':'-50','cdt':'2026-12-01 09:00','remark':'提现到6222'}]}");
        MyQianBaoActivity wallet = start(MyQianBaoActivity.class);
        ListView log = (ListView) wallet.findViewById(R.id.qianbao_listview);
        assertTrue(Ui.until(() -> text(wallet, R.id.qianbao_left_money).equals("余额:200.00") && log.getAdapter() != null));
        assertEquals(List.of("+150 | 2026-12-02 10:00 | 订单10结算", "-50 | 2026-12-01 09:00 | 提现到6222"), Ui.rows(log));
        return wallet;
    }

    private static Dialog withdraw(MyQianBaoActivity wallet, String one, String two, String money) {
        wallet.findViewById(R.id.qianbao_chongzhi_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.qianbao_zhanghao_one)).setText(one);
        ((EditText) dialog.findViewById(R.id.qianbao_zhanghao_two)).setText(two);
        ((EditText) dialog.findViewById(R.id.qianbao_money_view)).setText(money);
        dialog.findViewById(R.id.myqianbao_sure_tixian).performClick();
        return dialog;
    }

    @Test
    public void theWalletShowsBalanceAndLogAndSendsAWithdrawal() {
        MyQianBaoActivity wallet = wallet();
        FakeServer.answer("/pay/tiXian.do", "{'code':'1','msg':'提现申请已提交'}");
        Dialog dialog = withdraw(wallet, "6222", "6222", "50");
        assertEquals("当前账户:200.00", ((TextView) dialog.findViewById(R.id.dialog_yue_view)).getText().toString());
        assertTrue(Ui.until(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Map.of("userId", "7", "zhangHao", "6222", "money", "50"), FakeServer.requests("/pay/tiXian.do").get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aWithdrawalIsCheckedAndARefusalShown() {
        MyQianBaoActivity wallet = wallet();
        withdraw(wallet, "", "6222", "50");
        assertEquals("请输入账号!", ShadowToast.getTextOfLatestToast());
        withdraw(wallet, "6222", "6222", "");
        assertEquals("请输入提醒金额!", ShadowToast.getTextOfLatestToast());
        withdraw(wallet, "6222", "6223", "50");
        assertEquals("输入账号不一致,请重新输入!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FakeServer.requests("/pay/tiXian.do").size());

        FakeServer.answer("/pay/tiXian.do", "{'code':'0','msg':'余额不足'}");
        withdraw(wallet, "6222", "6222", "5000");
        assertTrue(Ui.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aRefusedBalanceIsShownAndNobodyInOpensTheLoginScreen() {
        loggedIn("7", "13800000001");
        FakeServer.answer("/wallet/getAccountBasic.do", "{'code':'0','msg':'账户不存在'}");
        MyQianBaoActivity wallet = start(MyQianBaoActivity.class);
        assertTrue(Ui.until(() -> "账户不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("余额:0", text(wallet, R.id.qianbao_left_money));

        prefs("user").edit().clear().apply();
        assertEquals(LoginActivity.class.getName(), next(start(MyQianBaoActivity.class)));
    }

    private static final String TRADES = "{'code':'1','msg':'ok','wxjTradeList':["
            + "{'tradeId':'10','realName':'周先生','phone':'13900000004','cdt':'2026-11-20 11:00','description':'<p>冰箱</p>','payStatus':'1','status':'0'},"
            + "{'tradeId':'12','realName':'吴女士','phone':'13900000005','cdt':'2026-11-22 15:30','description':'<p>热水器</p>','payStatus':'0','status':'0'},"
            + "{'tradeId':'14','realName':'郑先生','phone':'13900000006','cdt':'2026-11-10 09:00','description':'<p>电视</p>','payStatus':'2','status':'1'}]}";

    private WeiXiuActivity repairs() {
        loggedIn("7", "13800000001");
        FakeServer.answer("/trade/getWxjTrade.do", TRADES);
        WeiXiuActivity repairs = start(WeiXiuActivity.class);
        assertTrue(Ui.until(() -> ((ListView) repairs.findViewById(R.id.weixiu_no_complete)).getAdapter() != null));
        assertEquals(Map.of("userId", "7", "pageNo", "1"), FakeServer.requests("/trade/getWxjTrade.do").get(0));
        return repairs;
    }

    @Test
    public void repairsAreSplitByStatusWithPaidLabelsAndTheTabsSwitch() {
        WeiXiuActivity repairs = repairs();
        assertEquals(List.of("周先生 | 13900000004 | 已付款 | 2026-11-20 11:00 | 查看协议",
                "吴女士 | 13900000005 | 未付款 | 2026-11-22 15:30 | 查看协议"),
                Ui.rows((ListView) repairs.findViewById(R.id.weixiu_no_complete)));
        assertEquals(List.of("郑先生 | 13900000006 | 已付款 | 2026-11-10 09:00 | 查看协议"),
                Ui.rows((ListView) repairs.findViewById(R.id.weixiu_complete)));

        View unfinished = repairs.findViewById(R.id.weixiu_nocom_layout);
        View finished = repairs.findViewById(R.id.weixiu_com_layout);
        ViewGroup tabs = (ViewGroup) repairs.findViewById(R.id.title_segment);
        assertTrue(unfinished.isShown() && !finished.isShown() && tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        assertTrue(finished.isShown() && repairs.findViewById(R.id.weixiu_complete).isShown() && !unfinished.isShown());
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
        tabs.getChildAt(0).performClick();
        assertTrue(unfinished.isShown() && !finished.isShown());
    }

    private static TextView openAgreement(WeiXiuActivity repairs, int position) {
        ListView list = (ListView) repairs.findViewById(R.id.weixiu_no_complete);
        list.getAdapter().getView(position, null, list).findViewById(R.id.weixiu_xieyi_view).performClick();
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nocom_yufu_view);
    }

    @Test
    public void settlingAPaidRepairSendsItAndGreysTheLabel() {
        WeiXiuActivity repairs = repairs();
        FakeServer.answer("/trade/updatepaystaus.do", "{'code':'1','msg':'结算成功'}");
        TextView settle = openAgreement(repairs, 0);
        assertEquals(repairs.getResources().getColor(R.color.green), settle.getCurrentTextColor());
        settle.performClick();
        assertTrue(Ui.until(() -> settle.getCurrentTextColor() == repairs.getResources().getColor(R.color.graygray)));
        assertEquals(Map.of("tradeId", "10", "payStatus", "2"), FakeServer.requests("/trade/updatepaystaus.do").get(0));
        assertFalse(settle.isClickable());
    }

    @Test
    public void anUnpaidRepairCannotBeSettled() {
        WeiXiuActivity repairs = repairs();
        TextView settle = openAgreement(repairs, 1);
        assertFalse(settle.performClick());
        Ui.run(300);
        assertEquals(0, FakeServer.requests("/trade/updatepaystaus.do").size());
        assertEquals(repairs.getResources().getColor(R.color.graygray), settle.getCurrentTextColor());
    }

    @Test
    public void aPullDownReloadsTheRepairs() {
        WeiXiuActivity repairs = repairs();
        FakeServer.answer("/trade/getWxjTrade.do", "{'code':'1','msg':'ok','wxjTradeList':[]}");
        ListView list = (ListView) repairs.findViewById(R.id.weixiu_no_complete);
        float pull = 200 * repairs.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
        assertTrue(Ui.until(() -> list.getCount() == 0));
        assertEquals(2, FakeServer.requests("/trade/getWxjTrade.do").size());
    }
}
