/*
 * Shows one college's HTML content as formatted text with tappable links in a single TextView. The
 * detail object arrives in the argument bundle under "info" and is rendered once the view is
 * created. The presenter and view factories return null and the view callbacks are empty, so no
 * presenter work happens here.
 */
package edu.fenmerel.cn.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zenbetec.base.mvp.BaseMVPFragment;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.info.CollegeDetailInfo;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.view.MyImageGetter;
import edu.fenmerel.cn.view.MyTagHandler;

public class CollegeDetailFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private TextView mTvContent;
    private CollegeDetailInfo mDetailInfo;

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return null;
    }

    @Override
    protected HomeContract.HomeView createView() {
        return null;
    }

    @Override
    protected void setHeader() {

    }

    @Override
    public void getData(String data) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_html_class;
    }

    @Override
    protected void initData(Bundle bundle) {
        // onCreateView reads this object's content, so the bundle must carry it under "info"
        // before the view is built.
        mDetailInfo=bundle.getParcelable("info");
    }

    @Override
    protected void onCreateView() {
        mTvContent=mRootView.findViewById(R.id.tv_note_content);
        MyImageGetter imageGetter = new MyImageGetter(getActivity(), mTvContent, AppUtils.getDisPlay(getActivity()));
        MyTagHandler html5Tag = new MyTagHandler(getActivity());
        mTvContent.setText(Html.fromHtml(
                mDetailInfo.getContent().replace("font", "myfont"), imageGetter, html5Tag));
        // LinkMovementMethod is what makes the URL spans produced from anchor tags respond to
        // taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
