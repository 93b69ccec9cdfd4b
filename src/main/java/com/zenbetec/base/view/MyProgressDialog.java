/*
 * Loading dialog that shows an animated PNG spinner in a transparent, content-sized window without
 * dimming. Each constructor passes its arguments to Dialog and then runs initView. initView
 * inflates the layout, starts the animation and styles the window.
 */
package com.zenbetec.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.github.sahasbhop.apngview.ApngImageLoader;
import com.zenbetec.base.R;

/**
 * 通用弹窗进度条
 */
public class MyProgressDialog extends Dialog {

    private Context mContext;
    private ImageView mIvImage;

    /**
     * API 21 is required because initView calls Context.getDrawable.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyProgressDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected MyProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {

        // Inflated with no parent because setContentView below attaches it to the dialog window.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading_refresh, null);
        mIvImage = view.findViewById(R.id.iv_refresh);
        setContentView(view);

        ApngImageLoader imageLoader = ApngImageLoader.getInstance();
        // 加载ApngDrawable的图片
        ApngImageLoader.ApngConfig defaultConfig = new ApngImageLoader.ApngConfig(3, true);
        // Loads the animation from the apng folder in the app's assets into the layout's ImageView
        // through the shared ApngImageLoader.
        imageLoader.displayApng("assets://apng/ic_progress.png", mIvImage, defaultConfig);

        // The window background is first set to the system transparent color and then replaced by
        // the color_00FFFFFF resource, and the window wraps its content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setBackgroundDrawable(mContext.getDrawable(R.color.color_00FFFFFF));
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        getWindow().setDimAmount(0f);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
