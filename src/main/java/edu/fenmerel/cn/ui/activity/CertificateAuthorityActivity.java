/*
 * Shows the user's certificate image fetched from the server, below a spacer sized to the status
 * bar. setContentView finds the image view and requests the certificate right away, and a
 * successful reply loads the image with Glide. A HomePresenter is created, but the view callbacks
 * it could call do nothing here.
 */
package edu.fenmerel.cn.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.StatuBarCompat;

import crossoverone.statuslib.StatusUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CertInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.BitmapUtils;

import io.reactivex.disposables.Disposable;

public class CertificateAuthorityActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    private ImageView mTvcertification;

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {
        StatusUtil.setSystemStatus(this, true, false);
        StatusUtil.setUseStatusBarColor(this, getResources().getColor(R.color.color_F9F4EF));
        View view = findViewById(R.id.status_view);
        // On API 21 and up, status_view is resized to the status bar height so content starts
        // below the bar; on older versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= 21) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = StatuBarCompat.getStateBarHeight(this);
            view.setLayoutParams(layoutParams);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate_authority;
    }

    @Override
    protected void setContentView() {
        mTvcertification = findViewById(R.id.tv_certification);
        // The image view must be assigned before this call, since the success callback loads into
        // it.
        getcert();
    }


    /**
     * 创建图片
     */
    private Bitmap showBill() {
        // Inflates the certificate item layout with no parent and renders it to a Bitmap through
        // BitmapUtils.
        View view = getLayoutInflater().inflate(R.layout.item_certification, null);
        return BitmapUtils.getViewBitmap(view);
    }


    public void getcert() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getcert("getcert"), new BaseObserver<CertInfo>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {

            }

            @Override
            protected void onSuccees(CertInfo info) throws Exception {
                // A nonzero retcode toasts the server message and leaves the image empty.
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(CertificateAuthorityActivity.this, info.getMsg());
                    return;
                }
                Glide.with(CertificateAuthorityActivity.this).load("http://" + info.getCert()).into(mTvcertification);

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }


        });
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void getData(String info) {

    }
}
