/*
 * Shows a contact screen whose copy button puts a phone number on the system clipboard. When the
 * content view is set up, buka() asks the server for the number through the shared Retrofit API,
 * and a successful reply stores it in the phone field. The click listener reads that field when
 * tapped, so the copied text is whatever the latest successful reply left there.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.BukaInfo;

import io.reactivex.disposables.Disposable;

public class ContactActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private TextView mTvCopy;
    private ClipboardManager cm;
    /**
     * Set only by a buka() reply whose retcode is zero, and null until such a reply arrives.
     */
    private String phone;

    @Override
    protected void initData() {

    }

    @Override
    protected void setContentView() {
        mTvCopy = findViewById(R.id.tv_copy);
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Starts the asynchronous lookup; its result comes back later through the observer below.
        buka();
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort(ContactActivity.this, R.string.copy_success);
                cm.setText(phone);
            }
        });
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return null;
    }

    @Override
    protected HomeContract.HomeView createView() {
        return null;
    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void getData(String result) {

    }

    private void buka() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getroleBuka("buka"), new
                BaseObserver<BukaInfo>(this, false, false, false) {

                    @Override
                    protected void onSuccees(BukaInfo baseBean) throws Exception {
                        // Any nonzero retcode is treated as an error: the server message is
                        // toasted and phone keeps its previous value.
                        if (baseBean.getRetcode() != 0) {
                            ToastUtils.showShort(ContactActivity.this, baseBean.getMessage());
                            return;
                        }
                        phone = baseBean.getData();
                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }

                    // Request errors are ignored, so phone also keeps its previous value in that
                    // case.
                    @Override
                    protected void onFailure(Throwable e) throws Exception {

                    }
                });
    }
}
