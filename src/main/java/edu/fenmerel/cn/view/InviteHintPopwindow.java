/*
 * Full-width popup showing a hint text and an icon from the invite hint layout, animated with
 * pop_style. It is focusable and outside-touchable, so it can be closed by tapping its iv_dismiss
 * view or by tapping outside it. setHint and setIcon change its content after construction.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.fenmerel.cn.R;

public class InviteHintPopwindow extends PopupWindow {
    private Context mContext;
    private TextView mTvHint;
    private ImageView mIvIcon;

    public InviteHintPopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    protected void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.pop_invite_hint, null);
        mTvHint = v.findViewById(R.id.tv_hint);
        // The icon view is the same iv_dismiss view that closes the popup, so setIcon changes the
        // close button's image.
        mIvIcon = v.findViewById(R.id.iv_dismiss);
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        v.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setAnimationStyle(R.style.pop_style);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    public void setHint(String hint) {
        // A null or empty hint leaves the layout's default text in place.
        if (!TextUtils.isEmpty(hint)) {
            mTvHint.setText(hint);
        }
    }

    public void setIcon(int resourceId) {
        mIvIcon.setImageResource(resourceId);
    }
}
