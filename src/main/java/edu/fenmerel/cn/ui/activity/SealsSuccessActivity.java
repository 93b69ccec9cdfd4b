/*
 * Shows a success screen whose confirm button reports RESULT_OK to the calling activity and
 * closes; no presenter or view is bound, since both factory methods return null.
 */
package edu.fenmerel.cn.ui.activity;

import android.view.View;

import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;

/**
 * 开店成功
 */
public class SealsSuccessActivity extends BaseMVPActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_seals_success;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The result must be set before finish so the caller receives RESULT_OK in
              // onActivityResult.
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
