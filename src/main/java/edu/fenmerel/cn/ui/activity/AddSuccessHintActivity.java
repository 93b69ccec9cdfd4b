/*
 * Shows a confirmation screen after an add operation. An int "type" extra, default 1, selects the
 * wording, and a value of 2 switches the title, hint and button texts to the account-adding
 * variant. Tapping the button returns RESULT_OK to the caller and closes the screen.
 */
package edu.fenmerel.cn.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.view.MyTitleBar;

public class AddSuccessHintActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter>
        implements HomeContract.HomeView {

    private TextView mTvSuccess, mTvConfirm;
    private int mType;

    @Override
    public void showToast(String msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_success_hint;
    }

    @Override
    protected void initData() {
        // setHeader and setContentView both branch on mType, so they depend on this value being
        // read first. A missing extra yields 1, which keeps the layout's default texts.
        mType = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void setHeader() {
        MyTitleBar mytitlebar = findViewById(R.id.mytitlebar);
        if (mType == 2) {
            mytitlebar.setTitle(getString(R.string.add_account));
        }
    }

    @Override
    protected void setContentView() {
        mTvSuccess = findViewById(R.id.tv_success_hint);
        mTvConfirm = findViewById(R.id.tv_experience);
        if (mType == 2) {
            mTvSuccess.setText(R.string.add_replace_success);
            mTvConfirm.setText(R.string.know);
        }
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets RESULT_OK whichever text variant was shown.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }


    @Override
    public void getData(String data) {

    }
}
