/*
 * Fetches a WeChat image for the id passed in the intent and shows it. setContentView binds the
 * image view and then calls getCode. When retcode is 0, getCode's success handler loads getWechat
 * from the response into that view with Glide; otherwise it toasts the server message.
 */
package edu.fenmerel.cn.ui.activity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.WeChatInfo;

import io.reactivex.disposables.Disposable;

public class PaySuccessActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private ImageView mIvCode;
    private int mId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void initData() {
        // The "id" int extra, 0 when absent, is sent as is with the "getcode" request.
        mId = getIntent().getIntExtra("id", 0);
    }

    @Override
    protected void setContentView() {
        mIvCode = findViewById(R.id.iv_image);
        // mIvCode must be bound before the request, since the callback writes to it.
        getCode();
    }

    private void getCode() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getCode("getcode", mId), new BaseObserver<ReponseDataInfo<WeChatInfo>>(this, false, false, false) {
            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            protected void onSuccees(ReponseDataInfo<WeChatInfo> reponseDataInfo) throws Exception {
                if (reponseDataInfo.getRetcode() == 0) {
                    // Loading starts only when the request succeeds with retcode 0; until then the
                    // image view shows what the layout gives it.
                    Glide.with(PaySuccessActivity.this).load(reponseDataInfo.getData().getWechat()).into(mIvCode);
                } else {
                    ToastUtils.showShort(PaySuccessActivity.this, reponseDataInfo.getMsg());
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    @Override
    public void showToast(String s) {

    }

    @Override
    public void getData(String s) {

    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return null;
    }

    @Override
    protected HomeContract.HomeView createView() {
        return null;
    }


}
