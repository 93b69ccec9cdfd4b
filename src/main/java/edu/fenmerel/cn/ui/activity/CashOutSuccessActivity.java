/*
 * Shows a cash-out amount taken from the "money" intent extra and lets the user close the screen
 * with either of two buttons, both of which set RESULT_OK before finishing. mMoney is read in
 * initData and displayed in setContentView, so the amount shows only if initData runs first;
 * otherwise the field's default 0 is shown.
 */
package edu.fenmerel.cn.ui.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.utils.DensityUtils;

public class CashOutSuccessActivity extends BaseMVPActivity {

    private TextView mTvMoney;
    private double mMoney;
    private TextView mTvOver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_out_success;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected void setContentView() {
        mTvMoney = findViewById(R.id.tv_amount);
        mTvOver = findViewById(R.id.tv_over);
        // The extra is divided by 100 as a double before formatting, e.g. 12345 becomes 123.45,
        // which is passed to DensityUtils.changeValue and shown after a ¥ sign.
        mTvMoney.setText("¥" + DensityUtils.changeValue(mMoney / 100));
        mTvOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        mMoney = getIntent().getDoubleExtra("money", 0.00d);
    }

    @Override
    protected void setHeader() {
        View view = findViewById(R.id.status_view);
        // On API 21 and above the placeholder view is sized to the status bar height; older
        // versions keep its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//首先判断系统版本
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = StatuBarCompat.getStateBarHeight(this);
            view.setLayoutParams(params);
        }
        findViewById(R.id.tv_over1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
