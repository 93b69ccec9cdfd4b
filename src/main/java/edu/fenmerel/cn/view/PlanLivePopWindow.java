/*
 * Full-screen popup offering two live-broadcast choices. Tapping one reports its code (1 or 2)
 * through ClickTypeInterface and then closes the popup. The close icon only dismisses.
 * setClickTypeInterface must be called before either choice is tapped, because both handlers call
 * the receiver directly.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;

/**
 * 选择直播类型
 */
public class PlanLivePopWindow extends PopupWindow {


    /**
     * Receives the chosen type code; set after construction through setClickTypeInterface.
     */
    private ClickTypeInterface clickTypeInterface;

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    public PlanLivePopWindow(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_plan_live, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Closes without reporting any type, so the receiver hears nothing on cancel.
        view.findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_video_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTypeInterface.setType(1);
                dismiss();
            }
        });

        view.findViewById(R.id.tv_push_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTypeInterface.setType(2);
                dismiss();
            }
        });

        setAnimationStyle(R.style.pop_style);
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it when outside-touchable and focusable.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }
}
