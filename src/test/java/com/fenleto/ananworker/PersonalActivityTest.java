/*
 * Checks the personal page. personal() stores worker 7, answers the profile request and waits
 * until the real name and phone are shown. The tests then check three cases. An edited name must
 * reach the server and the "user" preferences and appear in the menu of a new MainActivity. A
 * blank or server-refused name must not be stored. A picked picture must have its path stored and
 * be drawn as the menu head image.
 */
package com.fenleto.ananworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.fenleto.ananworker.activity.MainActivity;
import com.fenleto.ananworker.activity.PersonalActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal page, and the name and head image that the menu shows from it. */
public class PersonalActivityTest extends AppTest {

    private PersonalActivity personal() {
        loggedIn("7", "13800000001");
        FakeServer.answer("/user/getWxjPerson.do", "{'code':'1','msg':'ok','realName':'张师傅','userName':'13800000001'}");
        PersonalActivity personal = start(PersonalActivity.class);
        assertTrue(Ui.until(() -> text(personal, R.id.personal_real_name).equals("张师傅")));
        assertEquals("13800000001", text(personal, R.id.personal_phone));
        return personal;
    }

    @Test
    public void anEditedNameIsSavedAndShownInTheMenu() {
        PersonalActivity personal = personal();
        FakeServer.answer("/user/alterUserData.do", "{'code':'1','msg':'修改成功'}");
        type(personal, R.id.personal_real_name, "张大师");
        personal.findViewById(R.id.personal_save_view).performClick();
        // The name must land in the "user" preferences, the same file loggedIn writes, once the
        // success answer is handled.
        assertTrue(Ui.until(() -> "张大师".equals(prefs("user").getString("realName", null))));
        assertEquals(Map.of("userId", "7", "realName", "张大师"), FakeServer.requests("/user/alterUserData.do").get(0));
        // Clearing the answers leaves the new MainActivity no profile data from the server, so the
        // menu name it shows must come from what was stored locally.
        FakeServer.reset();
        MainActivity main = start(MainActivity.class);
        Ui.run(300);
        assertEquals("张大师", text(main, R.id.menu_name_view));
    }

    @Test
    public void anEmptyOrRefusedNameIsNotStored() {
        PersonalActivity personal = personal();
        // A single space must count as empty and send nothing. The count checked below is one,
        // which is the later refused save.
        type(personal, R.id.personal_real_name, " ");
        personal.findViewById(R.id.personal_save_view).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        FakeServer.answer("/user/alterUserData.do", "{'code':'0','msg':'用户不存在'}");
        type(personal, R.id.personal_real_name, "张大师");
        personal.findViewById(R.id.personal_save_view).performClick();
        assertTrue(Ui.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, FakeServer.requests("/user/alterUserData.do").size());
        assertEquals(null, prefs("user").getString("realName", null));
    }

    @Test
    public void aPickedPictureBecomesTheMenuHeadImage() throws Exception {
        // An 8 by 8 PNG in the cache directory, so the width checked on the menu image shows that
        // the picked file itself was decoded.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalActivity personal = personal();
        personal.findViewById(R.id.personal_head_img).performClick();
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the file as the result of the pick intent just started. The stored imageUri
        // must then be the file's path rather than its file URI.
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(picture.getPath(), prefs("localImageUri").getString("imageUri", null));

        ImageView head = (ImageView) start(MainActivity.class).findViewById(R.id.menu_user_view);
        assertNotNull(((BitmapDrawable) head.getDrawable()).getBitmap());
        assertEquals(8, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }
}
