/*
 * Checks for a newer app version and installs it. checkUpdate fetches XML from Constants.SERVERURL
 * on a pooled thread, compares its version number with the installed versionCode, and posts a
 * dialog to the main thread when the server's number is larger. Accepting downloads the APK from
 * Constants.APKURL into the app's external files directory on another pooled thread, updating a
 * horizontal progress dialog through the main-thread Handler. The dialog is then dismissed, and
 * the package installer starts only if the download finished without an exception. The Context
 * must be able to show dialogs, which on Android means an Activity.
 */
package com.fenleto.ananworker.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.fenleto.ananworker.constant.Constants;
import com.fenleto.ananworker.json.HttpApi;
import com.fenleto.ananworker.thread.ThreadPool;
import com.fenleto.ananworker.thread.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 检测新版本并下载安装
 */
public class UpdateManager {

    private Context mContext;

    /**
     * Bound to the main looper so background threads can post UI work, whatever thread built this
     * object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Assigned in downloadApk before the download thread starts, so the progress and dismiss
     * runnables posted later find it set.
     */
    private ProgressDialog progressDialog;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 在后台读取服务器上的版本号，有新版本时提示用户
     */
    public void checkUpdate() {
        ThreadPools.startThread(new ThreadPool() {
            @Override
            public void start() {
                // Runs on the pool thread because Android does not allow network calls on the main
                // thread.
                String xml = HttpApi.sendDataByHttpClientGet(Constants.SERVERURL);
                int serverVersion = getServerVersion(xml);
                // A failed fetch or parse yields 0, which never exceeds a non-negative installed
                // versionCode, so errors stay silent. Example: server 5 against installed 4 shows
                // the dialog; 4 against 4 does not.
                if (serverVersion > getVersionCode()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNoticeDialog();
                        }
                    });
                }
            }
        });
    }

    private int getVersionCode() {
        try {
            // Reads this app's own versionCode; the checked NameNotFoundException maps to 0.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 解析 <update><version>N</version></update>
     */
    private int getServerVersion(String xml) {
        // Null input yields 0 without parsing.
        if (xml == null) {
            return 0;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Walks parser events until the first version start tag at any depth, without checking
            // the root name. For <update><version> 12 </version></update>, nextText gives " 12 ",
            // which is trimmed and parsed to 12.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "version".equals(parser.getName())) {
                    return Integer.parseInt(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            // Malformed XML or a non-numeric version lands here, and a document without a version
            // tag simply ends the loop; both cases return 0 below.
            e.printStackTrace();
        }
        return 0;
    }

    private void showNoticeDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("软件更新")
                .setMessage("检测到新版本，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void downloadApk() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载...");
        progressDialog.show();
        // The name is fixed, and FileOutputStream truncates, so each download overwrites the
        // previous file.
        final File apkFile = new File(mContext.getExternalFilesDir(null), "ananworker.apk");
        ThreadPools.startThread(new ThreadPool() {
            @Override
            public void start() {
                // Set only after both streams are closed, so an exception while connecting,
                // reading or writing leaves it false and skips installation.
                boolean done = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(Constants.APKURL).openConnection();
                    // The length is -1 when the server sends none; the progress formula then shows
                    // 0.
                    final int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    byte[] buf = new byte[4096];
                    int count = 0;
                    int numread;
                    while ((numread = is.read(buf)) != -1) {
                        fos.write(buf, 0, numread);
                        count += numread;
                        // The arithmetic is done in long, because count * 100 would overflow int
                        // past about 21 MB, and the length > 0 guard prevents division by zero.
                        // Example: 1,048,576 of 4,194,304 bytes gives 25.
                        final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                        // Each read posts its own runnable with a captured final value, because
                        // progressDialog may only be touched on the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(progress);
                            }
                        });
                    }
                    fos.close();
                    is.close();
                    done = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous Runnable can capture only
                // effectively final values, and done is reassigned above.
                final boolean downloaded = done;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after success and failure alike, so the dialog is closed whenever
                        // the thread ends.
                        progressDialog.dismiss();
                        if (downloaded) {
                            installApk(apkFile);
                        }
                    }
                });
            }
        });
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
