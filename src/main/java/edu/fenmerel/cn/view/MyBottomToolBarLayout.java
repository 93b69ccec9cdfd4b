/*
 * Bottom toolbar for a live room, with a message field that opens an InputTextMsgDialog, a course
 * icon with a count, and a row of function buttons supplied from outside. Every constructor runs
 * initView, which inflates the layout, builds the input dialog and wires the clicks, so all
 * setters can be used right after construction. Sent text goes to the delegate given by
 * setOnTextSendListener. Course taps go to the InterfaceCourseClick from setInterfaceCourseClick,
 * which must be set before the course icon is tapped.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qcloud.tim.tuikit.live.component.common.CircleImageView;
import com.tencent.qcloud.tim.tuikit.live.component.input.InputTextMsgDialog;
import com.tencent.qcloud.tim.tuikit.live.utils.UIUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.GoodsSkuItem;

import java.util.List;

public class MyBottomToolBarLayout extends ConstraintLayout {
    private static final String TAG = "LiveBottomToolBarLayout";
    private Context mContext;
    /**
     * One params object, a square of the toolbar icon size with a 5dp right margin, is shared by
     * every function button added.
     */
    private LinearLayout.LayoutParams mFunctionLayoutParams;
    private ConstraintLayout mLayoutRoot;
    private LinearLayout mLayoutFunction;
    private InputTextMsgDialog mInputTextMsgDialog;

    private TextView mTextMessage;
    private ImageView mIvCourse;

    private TextView mTvCourseCount;

    /**
     * 直播间底部 View 构造方法
     */
    public MyBottomToolBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public MyBottomToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyBottomToolBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private InterfaceCourseClick interfaceClick;

    public void setInterfaceCourseClick(InterfaceCourseClick interfaceClick) {
        this.interfaceClick = interfaceClick;
    }

    /**
     * 直播间底部 View 初始化
     */
    private void initView(Context context) {
        this.mContext = context;
        // Because this view is passed as the root, inflate attaches the layout to it and returns
        // this view, so mLayoutRoot is the toolbar itself.
        mLayoutRoot = (ConstraintLayout) inflate(context, R.layout.live_layout_my_bottom_tool_bar, this);
        mLayoutFunction = mLayoutRoot.findViewById(R.id.ll_function);
        mIvCourse = mLayoutRoot.findViewById(R.id.iv_course);
        mTvCourseCount = mLayoutRoot.findViewById(R.id.tv_course_count);
        int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.live_bottom_toolbar_btn_icon_size);
        mFunctionLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        mFunctionLayoutParams.rightMargin = UIUtil.dp2px(mContext, 5);

        initTextMessageView();

        mIvCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interfaceClick.onClickCourse();
            }
        });
    }

    /**
     * 直播间文案输入框的初始化
     */
    private void initTextMessageView() {
        // The dialog is created once here and reused on each tap of the message field.
        mInputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.LiveInputDialog);
        mTextMessage = mLayoutRoot.findViewById(R.id.tv_message);
        mTextMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputMsgDialog();
            }
        });
    }

    public void setListCourse(List<GoodsSkuItem> list) {
        // Shows only the item count as text; for example, a list of 3 items shows "3".
        mTvCourseCount.setText(list.size() + "");
    }

    private void showInputMsgDialog() {
        // Before each show, the dialog window is widened to the full screen width and set to bring
        // up the soft keyboard with it.
        WindowManager.LayoutParams lp = mInputTextMsgDialog.getWindow().getAttributes();
        lp.width = UIUtil.getScreenWidth(mContext);
        mInputTextMsgDialog.getWindow().setAttributes(lp);

        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();
    }

    public void setOnTextSendListener(InputTextMsgDialog.OnTextSendDelegate pListener) {
        mInputTextMsgDialog.setTextSendDelegate(pListener);
    }

    /**
     * 外部调用，用于增加底部栏的按钮区域
     */
    public void setRightButtonsLayout(List<CircleImageView> list) {
        // Clearing first means each call replaces the previous buttons instead of adding to them.
        mLayoutFunction.removeAllViews();
        for (CircleImageView item : list
                ) {
            mLayoutFunction.addView(item, mFunctionLayoutParams);
        }
    }

    public interface InterfaceCourseClick {
        void onClickCourse();
    }
}
