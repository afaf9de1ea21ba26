/*
 * Robolectric tests of login, the SMS code screen and registration, run against canned JSON
 * answers from FakeServer. They check both the requests each screen sends and what it stores or
 * shows. Each test queues answers by path before the click that triggers the request, then waits
 * with Ui.until for conditions that depend on the asynchronous reply. Refusals use a code other
 * than "1" with a message the screen must show. The tests also assert what must not happen: no
 * finish, no stored userId, no extra request.
 */
package com.fenleto.ananworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.fenleto.ananworker.activity.CheckCodeActivity;
import com.fenleto.ananworker.activity.LoginActivity;
import com.fenleto.ananworker.activity.MainActivity;
import com.fenleto.ananworker.activity.RegisterActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, SMS code and register, with their checks and refused answers. */
public class AccountTest extends AppTest {

    /**
     * Successful registration answer; its loginUser is what the screen must store and send on to
     * push registration.
     */
    private static final String REGISTERED = "{'code':'1','msg':'注册成功','loginUser':{'userId':'9','userName':'13700000000','realName':'钱师傅'}}";

    @Test
    public void loggingInStoresTheWorkerAndTheBroadcastReloadsTheTaskList() {
        MainActivity main = start(MainActivity.class);
        // Both answers are queued before login starts, so the task reload that follows login finds
        // its reply ready.
        FakeServer.answer("/user/login.do", "{'code':'1','msg':'ok','userId':'7','userName':'13800000001','token':'t1','loadUrl':null}");
        FakeServer.answer("/task/getWxjTask.do", MainActivityTest.TASKS);
        // The login screen is built from the intent MainActivity started, so the test follows the
        // app's own navigation.
        LoginActivity login = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        type(login, R.id.login_phone_num, "13800000001");
        type(login, R.id.login_pwd, "123456");
        login.findViewById(R.id.login_submit_view).performClick();

        assertTrue(Ui.until(login::isFinishing));
        // Only the two form fields are sent, under the keys userName and password.
        assertEquals(Map.of("userName", "13800000001", "password", "123456"), FakeServer.requests("/user/login.do").get(0));
        // Checks that the full requested URL has the /wxj-server part in front of the path.
        assertTrue(FakeServer.urls().contains("/wxj-server/user/login.do"));
        assertEquals("7", prefs("user").getString("userId", null));
        assertEquals("t1", prefs("user").getString("token", null));
        assertEquals(MainActivity.class.getName(), next(login));
        ListView list = (ListView) main.findViewById(R.id.task_listview);
        // After login the main list must reload and show the two tasks of MainActivityTest.TASKS.
        assertTrue(Ui.until(() -> list.getAdapter() != null && list.getCount() == 2));
    }

    @Test
    public void loginChecksItsFieldsAndShowsARefusal() {
        LoginActivity login = start(LoginActivity.class);
        // The password is left empty, so the check fails on the device.
        type(login, R.id.login_phone_num, "13800000001");
        login.findViewById(R.id.login_submit_view).performClick();
        assertEquals("请输入用户名或密码!", ShadowToast.getTextOfLatestToast());

        FakeServer.answer("/user/login.do", "{'code':'0','msg':'用户名或密码错误'}");
        type(login, R.id.login_pwd, "bad");
        login.findViewById(R.id.login_submit_view).performClick();
        assertTrue(Ui.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // Runs the UI 2.5 s further to show that the refusal does not close the screen later.
        Ui.run(2500);
        assertFalse(login.isFinishing());
        assertNull(prefs("user").getString("userId", null));
        // One request in total proves that the empty-password click sent nothing.
        assertEquals(1, FakeServer.requests("/user/login.do").size());

        // After the reset no answer is queued, so the screen must show its generic failure and
        // close its progress dialog.
        FakeServer.reset();
        login.findViewById(R.id.login_submit_view).performClick();
        assertTrue(Ui.until(() -> "登陆失败,请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCheckedSmsCodeLeadsToRegistration() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_register_view).performClick();
        CheckCodeActivity code = start(CheckCodeActivity.class, shadowOf(login).getNextStartedActivity());
        // The answer carries the code itself, which the screen keeps as codeval in the "code"
        // preferences for the later comparison.
        FakeServer.answer("/user/getVdCode.do", "{'code':'1','msg':'ok','valIdateCode':'482913'}");
        type(code, R.id.code_phone_num, "13700000000");
        code.findViewById(R.id.code_send_code).performClick();
        assertTrue(Ui.until(() -> "482913".equals(prefs("code").getString("codeval", null))));
        assertEquals("13700000000", FakeServer.requests("/user/getVdCode.do").get(0).get("phoneNo"));
        // The send button must be disabled after a successful send.
        assertFalse(code.findViewById(R.id.code_send_code).isEnabled());

        type(code, R.id.code_check_code_view, "482913");
        // The right code with a different phone number is refused, so the code is tied to the
        // number it was sent to.
        type(code, R.id.code_phone_num, "13700000001");
        code.findViewById(R.id.code_submit_view).performClick();
        assertEquals("验证码错误,请重新输入!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(code).getNextStartedActivity());
        type(code, R.id.code_phone_num, "13700000000");
        code.findViewById(R.id.code_submit_view).performClick();
        Intent register = shadowOf(code).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13700000000", register.getStringExtra("account"));
    }

    @Test
    public void theCodeScreenChecksItsFieldsTheCodeAndShowsARefusal() {
        CheckCodeActivity code = start(CheckCodeActivity.class);
        // An empty phone field refuses the send before any request.
        code.findViewById(R.id.code_send_code).performClick();
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        type(code, R.id.code_phone_num, "13800000001");
        type(code, R.id.code_check_code_view, "111111");
        code.findViewById(R.id.code_submit_view).performClick();
        // No code has been fetched yet, so submitting asks for a new one instead of calling it
        // wrong.
        assertEquals("请重新获取验证码!", ShadowToast.getTextOfLatestToast());

        FakeServer.answer("/user/getVdCode.do", "{'code':'0','msg':'该手机号已注册'}");
        code.findViewById(R.id.code_send_code).performClick();
        assertTrue(Ui.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));

        // A code is stored directly, so the mismatch path can be tested without a successful send.
        prefs("code").edit().putString("codeval", "222222").apply();
        code.findViewById(R.id.code_submit_view).performClick();
        assertEquals("验证码错误,请重新输入!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    /**
     * Opens registration with the account extra, types the real name into reg_phone_num, picks
     * rb_woman and spinner position 1, then submits with the given passwords.
     */
    private RegisterActivity register(String password, String confirm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        RegisterActivity register = start(RegisterActivity.class, intent.putExtra("account", "13700000000"));
        type(register, R.id.reg_phone_num, "钱师傅");
        ((RadioButton) register.findViewById(R.id.rb_woman)).setChecked(true);
        ((Spinner) register.findViewById(R.id.spinner_work_catagory)).setSelection(1);
        type(register, R.id.reg_pwd, password);
        type(register, R.id.reg_confirm_pwd, confirm);
        register.findViewById(R.id.reg_submit_view).performClick();
        return register;
    }

    @Test
    public void registeringStoresTheWorkerAndRegistersHimForPushes() {
        FakeServer.answer("/user/register.do", REGISTERED);
        FakeServer.answer("/user/tuisong.do", "{'code':'1','msg':'ok'}");
        RegisterActivity register = register("abcdef", "abcdef");
        // The shown account comes from the intent extra, not from typing.
        assertEquals("13700000000", text(register, R.id.tv_account));
        // Push registration follows the register reply, so waiting for it also waits for
        // registration.
        assertTrue(Ui.until(() -> FakeServer.requests("/user/tuisong.do").size() == 1));
        // rb_woman is sent as Sex "0", spinner position 1 as businessId "2", and userType "2" is
        // added without any form field.
        assertEquals(Map.of("userName", "13700000000", "realName", "钱师傅", "Sex", "0", "businessId", "2",
                "password", "abcdef", "userType", "2"), FakeServer.requests("/user/register.do").get(0));
        // The push request must use the userId from the reply's loginUser.
        assertEquals("9", FakeServer.requests("/user/tuisong.do").get(0).get("userId"));
        assertEquals("9", prefs("user").getString("userId", null));
        assertEquals("钱师傅", prefs("user").getString("realName", null));
        assertEquals(MainActivity.class.getName(), next(register));
        assertTrue(register.isFinishing());
    }

    @Test
    public void registrationChecksThePasswordsAndShowsARefusal() {
        // Three characters fail the six-character minimum before any request.
        register("abc", "abc");
        assertEquals("您的密码不足6位，请重新输入", ShadowToast.getTextOfLatestToast());
        // A mismatched confirmation is also refused on the device.
        register("abcdef", "abcdeg");
        assertEquals("您输入的两次密码不同，请重新输入", ShadowToast.getTextOfLatestToast());

        FakeServer.answer("/user/register.do", "{'code':'0','msg':'该手机号已注册'}");
        RegisterActivity register = register("abcdef", "abcdef");
        assertTrue(Ui.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        Ui.run(300);
        assertFalse(register.isFinishing());
        // A refused registration must not register for pushes; only the third attempt reached the
        // server.
        assertEquals(0, FakeServer.requests("/user/tuisong.do").size());
        assertEquals(1, FakeServer.requests("/user/register.do").size());
    }
}
