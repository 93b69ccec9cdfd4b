/*
 * Singleton that keeps one MyProgressDialog at a time, shared by every BaseObserver through
 * getInstance. show replaces any dialog still showing with a fresh one bound to the given context,
 * and dismiss closes and forgets it. Requests that overlap therefore share one dialog, and the
 * first dismiss hides it for all of them.
 */
package com.zenbetec.base.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zenbetec.base.view.MyProgressDialog;

public class ProgressLoadingDialog {

    private MyProgressDialog dialog;

    private static ProgressLoadingDialog commonLoadingDialog;
    private DialogDismissBack dialogDismissBack;

    private ProgressLoadingDialog() {
    }

    public static ProgressLoadingDialog getInstance() {
        if (commonLoadingDialog == null) {
            synchronized (ProgressLoadingDialog.class) {
                if (commonLoadingDialog == null) {
                    commonLoadingDialog = new ProgressLoadingDialog();
                }
            }

        }
        return commonLoadingDialog;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void show(Context context) {
        // Each call makes a fresh dialog; any earlier one still showing is dismissed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new MyProgressDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        if (context != null && !dialog.isShowing()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The context is cast, so it must be an Activity; a finishing Activity gets no dialog,
            // but the field still holds the new one.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the field makes later dismiss calls no-ops until the next show.
            dialog = null;
        }

    }

    public void setDialogDismissBack(DialogDismissBack dialogDismissBack) {
        this.dialogDismissBack = dialogDismissBack;
    }

    interface DialogDismissBack {
        void dismiss();
    }

}
