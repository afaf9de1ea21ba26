/*
 * Profile screen for the logged-in worker. On creation it reads the stored userId from the "user"
 * preferences, fetches the real name and phone from the server, and fills the form. The avatar
 * stays on the device: the path of an image picked from the gallery is kept in the "localImageUri"
 * preferences and decoded again on each start. Saving posts the edited real name, and the name is
 * copied into the "user" preferences once the server answers code "1".
 */
package com.fenleto.ananworker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenleto.ananworker.R;
import com.fenleto.ananworker.constant.Constants;
import com.fenleto.ananworker.http.AnAnDataClient;
import com.fenleto.ananworker.json.GsonTools;
import com.fenleto.ananworker.model.PersonModel;
import com.fenleto.ananworker.model.ResResult;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class PersonalActivity extends BaseActivity {

    /**
     * Request code that links the gallery pick started in ViewClick to the result handled in
     * onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    private ImageView titleLeft;
    private TextView titleCenter;
    private ImageView headImg;
    private EditText realNameView;
    private TextView phoneView;
    private TextView saveView;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personal);
        initView();
        // Read after initView and before getPersonData, because the request puts this value in its
        // parameters; it is null when no userId was stored.
        userId = getSharedPreferences("user", MODE_PRIVATE).getString("userId", null);
        getPersonData();
    }

    private void initView() {
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleCenter = (TextView) findViewById(R.id.title_center);
        headImg = (ImageView) findViewById(R.id.personal_head_img);
        realNameView = (EditText) findViewById(R.id.personal_real_name);
        phoneView = (TextView) findViewById(R.id.personal_phone);
        saveView = (TextView) findViewById(R.id.personal_save_view);

        titleLeft.setBackgroundResource(R.mipmap.login_back);
        titleCenter.setText("个人信息");

        // An empty default means no avatar has been picked yet, and the layout's own image stays.
        String imageUri = getSharedPreferences("localImageUri", MODE_PRIVATE).getString("imageUri", "");
        if (imageUri.length() != 0) {
            headImg.setImageBitmap(BitmapFactory.decodeFile(imageUri));
        }

        // Each view gets its own ViewClick; they hold no state, and onClick dispatches on the view
        // id.
        titleLeft.setOnClickListener(new ViewClick());
        headImg.setOnClickListener(new ViewClick());
        saveView.setOnClickListener(new ViewClick());
    }

    //获取个人信息
    private void getPersonData() {
        // With no connection nothing is requested and only a warning toast shows, so the fields
        // are not filled.
        if (isConnected()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            AnAnDataClient.get(Constants.PERSONSIGN, new RequestParams(map), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    PersonModel personMsg = GsonTools.getPersonMsg(response.toString());
                    // Code "1" marks success. Any other code shows the server's message and leaves
                    // the fields unchanged.
                    if ("1".equals(personMsg.getCode())) {
                        realNameView.setText(personMsg.getRealName());
                        phoneView.setText(personMsg.getUserName());
                    } else {
                        Toast.makeText(PersonalActivity.this, personMsg.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
        }
    }

    //保存修改后的真实姓名
    private void saveRealName() {
        // The input is trimmed, so text of only spaces counts as empty and is refused before the
        // network check.
        final String realName = realNameView.getText().toString().trim();
        if (realName.length() == 0) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isConnected()) {
            Toast.makeText(this, getResources().getString(R.string.set_net_warn), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("realName", realName);
        // The handler reads realName from the final local, so the stored value is the one that was
        // sent, even if the field is edited while the request runs.
        AnAnDataClient.post(Constants.XIUGAIGERENURL, new RequestParams(map), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ResResult resModel = GsonTools.getSerRes(response.toString());
                if ("1".equals(resModel.getCode())) {
                    // Stored only on success so the cached name matches the server's; the toast
                    // below shows the server message either way.
                    SharedPreferences.Editor edit = getSharedPreferences("user", MODE_PRIVATE).edit();
                    edit.putString("realName", realName);
                    edit.apply();
                }
                Toast.makeText(PersonalActivity.this, resModel.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a data Uri, is ignored and the old avatar stays.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getImagePath(data.getData());
            // A null path means the Uri could not be resolved to a file, so nothing is stored.
            if (path != null) {
                SharedPreferences.Editor edit = getSharedPreferences("localImageUri", MODE_PRIVATE).edit();
                edit.putString("imageUri", path);
                edit.apply();
                headImg.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
    }

    //把选中图片的Uri转成文件路径
    private String getImagePath(Uri uri) {
        // A file Uri already holds the path. Any other scheme is looked up through the DATA
        // column, which gives null when the cursor is null or has no rows.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    /**
     * Shared click handler: the back arrow finishes the screen, the avatar opens the gallery
     * picker with PICK_IMAGE, and the save text validates and posts the name.
     */
    class ViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.personal_head_img:
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PICK_IMAGE);
                    break;
                case R.id.personal_save_view:
                    saveRealName();
                    break;
            }
        }
    }
}
