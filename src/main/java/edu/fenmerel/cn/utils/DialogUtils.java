/*
 * Keeps one shared DialogUtils whose dialog field holds the latest alert built from a custom
 * layout, plus toast helpers. alertNumberProgress and alertMarker show non-cancelable dialogs and
 * return their root view so the caller can wire the child views. hideAlert is the way to close
 * them.
 */
package edu.fenmerel.cn.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CommonStringAdapter;

public class DialogUtils {
    private static DialogUtils dialogUtils;
    public AlertDialog dialog;
    private boolean cancelable = true;
    //    加载数据
    public Dialog dialog1;
    private String title = "";
    private static final Object lock = new Object();

    /**
     * Creation is checked again under the lock, so concurrent first calls still produce a single
     * instance.
     */
    public static DialogUtils getInstance() {
        if (dialogUtils == null) {
            synchronized (lock) {
                if (dialogUtils == null) {
                    dialogUtils = new DialogUtils();
                }
            }
        }
        return dialogUtils;
    }

    public DialogUtils force(boolean force) {
        this.cancelable = !force;
        return this;
    }

    public DialogUtils setTitle(String title) {
        this.title = title;
        return this;
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static Toast myToast;

    @SuppressLint("ShowToast")
    public static synchronized void showToast(Context context, String msg) {
        if (myToast == null) { // 如果这里为null，那么表示从来没有实例化过，需要初始化
            myToast = Toast.makeText(context,
                    TextUtils.isEmpty(String.valueOf(msg)) ? "" : msg,
                    Toast.LENGTH_LONG);
        } else { // 更新Toast显示的内容
            myToast.setText(TextUtils.isEmpty(msg) ? "" : msg); // 更新文字
            myToast.setDuration(Toast.LENGTH_LONG); // 更新显示时长
        }
        myToast.show(); // 最后显示一下
    }

    /**
     * Clearing the field after dismiss makes repeated calls harmless. Because each alert method
     * overwrites dialog, an earlier alert still on screen when another is created can no longer be
     * reached from here.
     */
    public void hideAlert() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void hideDialog() {
        if (dialog1 != null && dialog1.isShowing()) {
            dialog1.dismiss();
            dialog1 = null;
        }
    }

    public AlertDialog.Builder getBuilder(Context context) {
        return new AlertDialog.Builder(context, R.style.AlertDialogStyle);
    }

    /**
     * Back presses and outside taps are disabled, so the dialog stays up until hideAlert. The
     * returned root holds the progress, tvInstall, tvTitle and tvcancle views that VersionManager
     * looks up.
     */
    public View alertNumberProgress(Context context) {
        View root = View.inflate(context, R.layout.layout_download_context, null);
        //创建对话框
        AlertDialog.Builder builder = getBuilder(context);
        //设置我们自己定义的布局文件作为弹出框的Content
        builder.setView(root);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return root;
    }

    public View alertMarker(Context context, String version) {
        //通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View view = View.inflate(context, R.layout.pop_list_marker, null);
//        初始化
        RecyclerView rv_content = view.findViewById(R.id.rv_content);
        // The adapter gets the store list from AppUtils.hasMarket, which always ends with the
        // browser entry, together with the version string.
        rv_content.setAdapter(new CommonStringAdapter(AppUtils.hasMarket(context), version));
        //创建对话框
        AlertDialog.Builder builder = getBuilder(context);
        //设置我们自己定义的布局文件作为弹出框的Content
        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return view;
    }

}
