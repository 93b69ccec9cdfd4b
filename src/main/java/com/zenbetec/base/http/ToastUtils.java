/*
 * Shows short toasts, either plain text or an inflated toast_image layout with an icon and text,
 * centred on screen. Each resource-id overload resolves its string and delegates to the string
 * overload. Each string overload re-posts itself to the main looper when called from another
 * thread, so the toast is always built on the main thread.
 */
package com.zenbetec.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetec.base.R;

/**
 * Short toasts, plain or with an icon above the text. Callable from any thread: off the main
 * thread the toast is posted to the main looper.
 */
public class ToastUtils {

    public static void showShort(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        // A thread without a looper has a null myLooper(), which also differs from the main
        // looper, so that thread posts too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showShort(context, message));
            return;
        }
        // The application context keeps the toast from holding on to the calling activity.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int messageRes) {
        if (context == null) {
            return;
        }
        showShort(context, context.getString(messageRes));
    }

    public static void showImageShort(Context context, int iconRes, String message) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showImageShort(context, iconRes, message));
            return;
        }
        // It is inflated without a parent, so the layout's root attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_image, null);
        ((ImageView) view.findViewById(R.id.iv_toast)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.tv_toast)).setText(message);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showImageShort(Context context, int iconRes, int messageRes) {
        if (context == null) {
            return;
        }
        showImageShort(context, iconRes, context.getString(messageRes));
    }
}
