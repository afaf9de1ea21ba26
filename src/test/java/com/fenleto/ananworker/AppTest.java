/*
 * Base for the Robolectric screen tests. Before each test it clears FakeServer's answers and
 * recorded requests. Its static helpers store a logged-in worker in the "user" preferences, start
 * an activity through its full setup, read or set a view's text, and name the activity started
 * next.
 */
package com.fenleto.ananworker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: a fresh FakeServer, a logged-in worker, the screen's texts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Touching FakeServer here also runs its static initializer on the first test. That starts the
     * server and sets the ananworker.ip property before any activity of that test is started.
     */
    @Before
    public void resetServer() {
        FakeServer.reset();
    }

    /** What LoginActivity stores for a worker who logged in. */
    static void loggedIn(String userId, String userName) {
        // apply() updates the in-memory preferences at once, so an activity started right after
        // this call already sees the worker.
        SharedPreferences.Editor edit = prefs("user").edit();
        edit.putString("userId", userId);
        edit.putString("userName", userName);
        edit.apply();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The class name of the next activity that this one started, or null. */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
