/*
 * Confirmation screen whose button finishes it with RESULT_OK, so a caller that started it for a
 * result sees the confirmation. It uses no presenter or view and returns null from both factory
 * methods.
 */
package edu.fenmerel.cn.ui.activity;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;

public class AccountSuccessActivity extends BaseMVPActivity {
    private TextView mTvComfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_success;
    }

    @Override
    protected void setHeader() {
        View viewById = findViewById(R.id.status_view);
        // On API 21 and above, the status_view placeholder is sized to the status bar height. The
        // new LayoutParams replace the XML ones, so any layout rules set on it there are dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = StatuBarCompat.getStateBarHeight(this);
            viewById.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setContentView() {
        mTvComfirm = findViewById(R.id.tv_confirm);
        mTvComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result must be set before finish() so that it reaches the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }


}
