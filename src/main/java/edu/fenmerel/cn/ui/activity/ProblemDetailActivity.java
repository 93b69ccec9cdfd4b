/*
 * Shows one help question: its title and HTML content arrive as intent extras and are rendered
 * into two text views. The HTML is parsed with a custom image getter and tag handler, and its
 * links are made tappable. The contact button asks for CALL_PHONE; the granted callback then
 * fetches the number and shows a popup whose action dials it, the same flow as in ProblemActivity.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.PhoneInfo;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.view.MyImageGetter;
import edu.fenmerel.cn.view.MyTagHandler;
import edu.fenmerel.cn.view.PhonePopwindow;

import io.reactivex.disposables.Disposable;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ProblemDetailActivity extends BaseMVPActivity {
    private TextView mTvTitle, mTvContent, mTvContact;
    private String mContent, mTitle;
    private PhonePopwindow phonePopwindow;

    @Override
    protected void setHeader() {
    }

    @Override
    protected void initData() {
        // The keys "info" and "title" match the extras ProblemActivity puts on the intent.
        mContent = getIntent().getStringExtra("info");
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void setContentView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_note_content);
        mTvContact = findViewById(R.id.tv_contact);
        mTvTitle.setText(mTitle);
        // Html calls the image getter for each img tag; it is built with the target view and
        // AppUtils.getDisPlay(this).
        MyImageGetter mMyImageGetter = new MyImageGetter(this, mTvContent, AppUtils.getDisPlay(this));
        MyTagHandler mMyTagHandler = new MyTagHandler(this);
        // Renaming every "font" to "myfont" makes Html treat the tag as unknown, so it is handed
        // to MyTagHandler instead of Html's own font handling. The replace also changes any other
        // text that contains "font".
        mTvContent.setText(Html.fromHtml(mContent.replace("font", "myfont"), mMyImageGetter, mMyTagHandler));
        // LinkMovementMethod makes the link spans in the parsed text respond to taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        mTvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 1 ties this request to openGalleryFinally through
                // @AfterPermissionGranted(1).
                EasyPermissions.requestPermissions(ProblemDetailActivity.this, getString(R.string.need_phone_permission),
                        R.string.permission_yes, R.string.permission_no, 1, Manifest.permission.CALL_PHONE);
            }
        });
    }

    @AfterPermissionGranted(1)
    @SuppressLint("MissingPermission")
    private void openGalleryFinally() {
        customer();
    }

    private void customer() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().customer("customer"), new BaseObserver<PhoneInfo>(this, false, false, false) {
            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            protected void onSuccees(final PhoneInfo phoneInfo) throws Exception {
                // Only retcode 0 shows the popup; any other code toasts the server message.
                if (phoneInfo.getRetcode() == 0) {
                    // The popup is built once and reused; its call action keeps the number from
                    // the first successful response.
                    if (phonePopwindow != null) {
                        phonePopwindow.showAtLocation(mTvContact, Gravity.BOTTOM, 0, 0);
                    } else {
                        phonePopwindow = new PhonePopwindow(ProblemDetailActivity.this, phoneInfo.getData());
                        phonePopwindow.showAtLocation(mTvContact, Gravity.BOTTOM, 0, 0);
                        phonePopwindow.setClickBack(new ClickInterface() {
                            @Override
                            public void setOnClick() {
                                // ACTION_CALL places the call directly, relying on the CALL_PHONE
                                // permission requested by the contact button.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + phoneInfo.getData());
                                intent.setData(data);
                                startActivity(intent);
                            }
                        });
                    }

                } else {
                    ToastUtils.showShort(ProblemDetailActivity.this, phoneInfo.getMsg());
                }
            }

            @Override
            public void onDispose(Disposable d) {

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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_problem_detail;
    }

}
