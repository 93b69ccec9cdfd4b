/*
 * Process-wide singleton that shows and hides a plain ProgressDialog for a given context. show
 * builds and stores a new dialog on each call, and dismiss closes and drops the stored one, so
 * only the most recent dialog can be dismissed through this class.
 */
package com.zenbetec.base.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class CommonLoadingDialog {

    private Dialog dialog;

    private static CommonLoadingDialog commonLoadingDialog;
    private DialogDismissBack dialogDismissBack;

    private CommonLoadingDialog() {
    }

    public static CommonLoadingDialog getInstance() {
        if (commonLoadingDialog == null) {
            synchronized (CommonLoadingDialog.class) {
                if (commonLoadingDialog == null) {
                    commonLoadingDialog = new CommonLoadingDialog();
                }
            }

        }
        return commonLoadingDialog;
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity; the dialog shows only
     * while that Activity is not finishing.
     */
    public void show(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        if (context != null && !dialog.isShowing()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the field makes a second dismiss a no-op.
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
