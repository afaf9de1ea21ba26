/*
 * Drives the app's start-up once and prints what it finds instead of asserting anything.
 * MainActivity is built through setup and given time to run, then its title, service text, menu
 * name, any open dialog and its task rows are printed, along with the activity it started. When
 * that activity is LoginActivity and ananworker.phone is set, it fills and submits the login form
 * and prints the latest toast. It then feeds the intent LoginActivity started back to MainActivity
 * and prints the screen again.
 */
package com.fenleto.ananworker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleto.ananworker.activity.LoginActivity;
import com.fenleto.ananworker.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, as the launcher would: App from the manifest,
 * then MainActivity. Given -Dananworker.phone and -Dananworker.password, it logs in through the
 * login screen that opened. Not one of the tests: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.run(3000);
        show(main.get());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        System.out.println("opened: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        String phone = System.getProperty("ananworker.phone");
        // Stops here unless all three hold: something was started, it is the login screen, and a
        // phone number was given. The password is optional and defaults to empty.
        if (next == null || !next.getComponent().getClassName().equals(LoginActivity.class.getName()) || phone == null) {
            return;
        }
        // Pausing and stopping MainActivity puts it behind the login screen, so the later restart
        // and resume run the lifecycle it goes through when the worker comes back.
        main.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(System.getProperty("ananworker.password", ""));
        System.out.println("login as " + phone);
        login.findViewById(R.id.login_submit_view).performClick();
        Ui.run(3000);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(login).getNextStartedActivity();
        if (back == null) {
            return;
        }
        // The intent LoginActivity started is delivered to the existing MainActivity as a new
        // intent rather than building a second activity.
        main.newIntent(back).restart().resume();
        Ui.run(2000);
        show(main.get());
    }

    private static void show(MainActivity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.title_center)).getText());
        System.out.println("service: " + ((TextView) activity.findViewById(R.id.task_ser_val)).getText());
        System.out.println("menu name: " + ((TextView) activity.findViewById(R.id.menu_name_view)).getText());
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("dialog: " + Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
        ListView list = (ListView) activity.findViewById(R.id.task_listview);
        System.out.println("tasks: " + Ui.rows(list).size());
        for (String row : Ui.rows(list)) {
            System.out.println("  " + row);
        }
    }
}
