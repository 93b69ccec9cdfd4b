/*
 * A Dialog that shows the dialog_network_error layout in a wrap-content window, with a see-through
 * background and no dimming behind it. Each of the three constructors passes its arguments to
 * Dialog, stores the context and then calls initView. The view and window settings are therefore
 * in place as soon as the object exists.
 */
package edu.fenmerel.cn.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import edu.fenmerel.cn.R;

public class NetWorkErrorDialog extends Dialog {
    private Context mContext;

    /**
     * The LOLLIPOP requirement matches initView, which calls Context.getDrawable(int), available
     * from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NetWorkErrorDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NetWorkErrorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected NetWorkErrorDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView(){
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied. The window size is set by setLayout below instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_network_error,null);
        setContentView(view);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setBackgroundDrawable(mContext.getDrawable(R.color.color_00FFFFFF));
        // 设置宽高
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setDimAmount(0);//去除变暗效果
    }

    /**
     * Only calls the Dialog implementation, so focus handling is unchanged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
