/*
 * Shows and closes a loading dialog with an animated spinner, tracking at most one such dialog in
 * loaderDialog. Each show call first dismisses a tracked dialog that is still showing, and
 * dismissProgressDialog closes it. createProgressDialog instead returns a separate ProgressDialog
 * that the caller must show and dismiss.
 */
package com.sylera.method;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvovex.categoryId_17_40.R;

/**
 * 加载条的提示窗口
 * showProgressDialog()：呈现一个带动画的加载条
 * showProgressDialog(String msg)：关闭已显示的加载条并新建一个ProgressDialog（不显示）
 * createProgressDialog(String msg)：创建一个加载条，提醒信息
 * dismissProgressDialog()：消除加载条dialog
 */
public class ProgressDialogLoader {
    private Context context;
    private LinearLayout layout;
    private ImageView im_loader;
    /**
     * Set back to null after each dismiss, so the isShowing checks only ever see the latest
     * dialog.
     */
    private Dialog loaderDialog;
    private LayoutInflater inflater;

    public ProgressDialogLoader(Context context) {
        this.context = context;
    }

    @SuppressLint("NewApi")
    public void showProgressDialog() {
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
            loaderDialog = null;
        }
        inflater = LayoutInflater.from(context);
        layout = (LinearLayout) inflater.inflate(R.layout.loader_dialog, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.spinnerImageView);
        // The spinner image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
        loaderDialog = new AlertDialog.Builder(context,R.style.transparent).create();
        // Non-cancelable, so only dismissProgressDialog or a later show call closes it.
        loaderDialog.setCancelable(false);
        loaderDialog.show();
        // The layout is set after show() so it replaces the built-in AlertDialog content with the
        // spinner.
        loaderDialog.getWindow().setContentView(layout);
    }

    public void showProgressDialog(String msg) {
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
            loaderDialog = null;
        }
        loaderDialog = new ProgressDialog(context);

    }

    /**
     * The returned dialog is not stored in loaderDialog, so dismissProgressDialog does not close
     * it.
     */
    public ProgressDialog createProgressDialog(String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        return progressDialog;
    }

    public void dismissProgressDialog() {
        // Does nothing when no tracked dialog is showing.
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
            loaderDialog = null;
        }
    }

}
