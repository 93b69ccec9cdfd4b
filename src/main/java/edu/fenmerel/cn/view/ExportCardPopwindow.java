/*
 * Bottom popup with a count field, minus and plus buttons, and cancel and confirm. getCount reads
 * the count from the field text every time, so typing and the buttons work on the same value.
 * Confirm rejects counts below 1 with a toast; otherwise it closes the popup and passes the count
 * to clickTypeInterface. Show and dismiss call lightUp and lightOff on the context cast to
 * Activity, so the context must be an Activity.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;

/**
 * Bottom popup choosing how many cards to export (typed or with -/+, at least 1); confirm reports
 * the count through ClickTypeInterface.
 */
public class ExportCardPopwindow extends PopupWindow {
    private Context mContext;
    private EditText mEtCount;
    private ClickTypeInterface clickTypeInterface;

    public ExportCardPopwindow(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_export_card, null);
        mEtCount = view.findViewById(R.id.et_count);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The field starts at 1 when the popup is built; initCount is public, so it can be reset
        // to 1 before the popup is shown again.
        initCount();
        view.findViewById(R.id.tv_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getCount();
                // Minus stops at 1. An empty or non-numeric field counts as 0 here, so minus
                // leaves it as it is.
                if (count > 1) {
                    mEtCount.setText("" + (count - 1));
                }
            }
        });
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus from an empty or non-numeric field gives 1, because getCount returns 0 for
                // it.
                mEtCount.setText("" + (getCount() + 1));
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getCount();
                // Typed 0, a negative number, empty text, or text that is not a number all arrive
                // here as below 1.
                if (count < 1) {
                    ToastUtils.showShort(mContext, R.string.input_export_count);
                    return;
                }
                // The popup closes before the count is reported.
                dismiss();
                if (clickTypeInterface != null) {
                    clickTypeInterface.setType(count);
                }
            }
        });
        setAnimationStyle(R.style.pop_style);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    /**
     * Puts the count back to 1 for a new export.
     */
    public void initCount() {
        mEtCount.setText("1");
        // Puts the cursor after the text so typing continues the number.
        mEtCount.setSelection(mEtCount.getText().length());
    }

    /** The typed count; 0 when empty or not a number. */
    private int getCount() {
        String text = mEtCount.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // parseInt also rejects numbers beyond int range, so those count as 0 as well.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        ViewUtils.lightUp((Activity) mContext);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }
}
