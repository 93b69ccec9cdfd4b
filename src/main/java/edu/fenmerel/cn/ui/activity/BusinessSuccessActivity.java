/*
 * Confirms a finished step and leads into contract signing. The confirm button requests a contract
 * link from the server and opens SignSealsH5Activity with it for a result. When signing returns
 * RESULT_OK, this screen passes RESULT_OK back to its own caller and closes, so the caller sees
 * success only after signing.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.ReponseDataInfo;

import io.reactivex.disposables.Disposable;

public class BusinessSuccessActivity extends BaseMVPActivity {

    /**
     * Request code that ties the signing page's result back to onActivityResult.
     */
    private static final int IS_SIGN = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_success;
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
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContractAuthentication();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {

    }

    public void getContractAuthentication() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getAuthentication("get_contract", 1)
                , new BaseObserver<ReponseDataInfo<String>>(this, false, false, false) {
                    @Override
                    protected void onSuccees(ReponseDataInfo<String> info) throws Exception {
                        // On retcode 0 the response data string is passed on as the "url" extra;
                        // otherwise the server message is shown and the screen stays.
                        if (info.getRetcode() == 0) {
                            startActivityForResult(new Intent(BusinessSuccessActivity.this, SignSealsH5Activity.class).putExtra("url", info.getData()), IS_SIGN);
                        } else {
                            ToastUtils.showShort(BusinessSuccessActivity.this, info.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) throws Exception {

                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; a cancelled signing page leaves this
        // screen open so the user can press confirm again.
        if (resultCode == RESULT_OK && requestCode == IS_SIGN) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
