/*
 * Builds a ProgressDialog with the given message but does not show it; callers call show()
 * themselves.
 */
package com.fenleto.ananworker.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度框工具类
 */
public class ProgressDialogUtil {

    public static ProgressDialog getProgressDialog(Context context, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        return progressDialog;
    }
}
