/*
 * Hosts one web flow and turns its final redirect into an activity result. initData keeps the url,
 * and setContentView configures the WebView and installs a client that checks every navigation
 * against the two callback addresses. onActivityResult finishes the page once a success screen
 * returns. Addresses with other schemes are swallowed by the client, while http and https pages
 * load normally.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.view.MyTitleBar;

/**
 * 电子签约/实名认证页：打开服务器给的 url（extra "url"）。页面做完后跳到约定的回跳地址
 * （实名认证 {@link #REAL_BACK}，签署 {@link #SIGN_BACK}），本页据此以 RESULT_OK 关闭；
 * 实名认证完成先显示认证成功页，子账号盖章（由 {@link GoDragSealsActivity} 打开）签署完成先显示
 * 开店成功页，用户自己的合同直接关闭。返回键或标题栏返回只退出，结果为 RESULT_CANCELED。
 */
public class SignSealsH5Activity extends BaseMVPActivity {

    /** The address the certification page goes to when the user has been certified. */
    public static final String REAL_BACK = "esign://demo/realBack";
    /** The address the signing page goes to when the contract has been signed. */
    public static final String SIGN_BACK = "esign://demo/signBack";
    /**
     * Request codes for the two success screens; onActivityResult matches on them to finish this
     * page with RESULT_OK.
     */
    private static final int IS_SEALS_SUCCESS = 1001;
    private static final int IS_ACCOUNT_SUCCESS = 1002;

    private WebView webView;
    private String mUrl;

    @Override
    protected void initData() {
        // mUrl is loaded once, by setContentView; nothing here checks that the extra was given.
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void setHeader() {
        MyTitleBar titleBar = findViewById(R.id.mytitlebar);
        titleBar.setTitle(getString(R.string.e_sign_title));
        titleBar.setTitleClick(new MyTitleBar.TitleClick() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }

            @Override
            public void rightIcon() {
            }
        });
    }

    @Override
    protected void setContentView() {
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on for the loaded pages' scripts; a wide viewport with
        // overview mode zooms the page out to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(REAL_BACK)) {
                    startActivityForResult(new Intent(SignSealsH5Activity.this, AccountSuccessActivity.class),
                            IS_ACCOUNT_SUCCESS);
                    return true;
                }
                if (url.startsWith(SIGN_BACK)) {
                    ComponentName caller = getCallingActivity();
                    // getCallingActivity is non-null only when this page was started for a result;
                    // a plain startActivity caller falls to the else branch and the page closes at
                    // once.
                    if (caller != null && GoDragSealsActivity.class.getName().equals(caller.getClassName())) {
                        startActivityForResult(new Intent(SignSealsH5Activity.this, SealsSuccessActivity.class),
                                IS_SEALS_SUCCESS);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                    return true;
                }
                // Other schemes (a phone number, an app link) are not for this page to open.
                return !(url.startsWith("http://") || url.startsWith("https://"));
            }
        });
        // Loading starts only after the client is installed, so even the first redirect to a
        // callback address is caught.
        webView.loadUrl(mUrl);
    }

    /** The certification or signing is done once its success screen shows, however it is closed. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes fall through and leave the page open.
        if (requestCode == IS_SEALS_SUCCESS || requestCode == IS_ACCOUNT_SUCCESS) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages' own history before it leaves the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its native resources, so the field must not be used
        // after this.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected IView createView() {
        // This screen has no MVP view or presenter; all its work happens in the WebView.
        return null;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
