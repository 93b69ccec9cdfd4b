/*
 * Shows a course's detail text, fetched by course id and rendered from HTML with images and
 * clickable links. initData stores the id from the bundle, and onCreateView finds the text view
 * and calls getcourse at once. The success callback of getcourse fills that view.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CourseDetailInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.view.MyImageGetter;
import edu.fenmerel.cn.view.MyTagHandler;

import io.reactivex.disposables.Disposable;

/**
 * 文字和图片的详情
 */
public class ClassDetailFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private TextView mTvDetail;
    private long mCourseId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_html_class;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Read as a long under the key "id"; a missing key yields 0.
        mCourseId = bundle.getLong("id");
    }

    @Override
    protected void setHeader() {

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
    public void showToast(String msg) {

    }

    @Override
    public void getData(String retcode) {

    }

    @Override
    protected void onCreateView() {
        mTvDetail = mRootView.findViewById(R.id.tv_note_content);
        getcourse();
    }

    public void getcourse() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                .getcourse("getcourse", mCourseId), new BaseObserver<CourseDetailInfo>(getActivity(), false, false, false) {
            @Override
            protected void onSuccees(final CourseDetailInfo data) throws Exception {

                // A non-zero retcode only shows the server message, and the text view keeps
                // whatever it held.
                if (data.getRetcode() != 0) {
                    ToastUtils.showShort(getActivity(), data.getMessage());
                    return;
                }
                String content = data.getData().getDetail();
                // Images in the HTML are resolved through MyImageGetter, built with the target
                // view and the display value from AppUtils. Tags that Html.fromHtml does not
                // handle itself go to MyTagHandler.
                MyImageGetter myImageGetter = new MyImageGetter(getActivity(), mTvDetail, AppUtils.getDisPlay(getActivity()));
                MyTagHandler myTagHandler = new MyTagHandler(getActivity());
                mTvDetail.setText(Html.fromHtml(content, myImageGetter, myTagHandler));
                // LinkMovementMethod makes the link spans from the HTML respond to taps.
                mTvDetail.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }


}
