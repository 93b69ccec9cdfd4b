/*
 * Runs on launch. initData copies the saved session id into ConstantUtils. setContentView then
 * proceeds at once when consent is already stored, or else shows the consent popup and waits for
 * its answer. SDK initialization runs only after consent, stored or just given, and goNext always
 * finishes the splash.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.mvp.BaseActivity;
import com.zenbetec.base.view.SPUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.common.MyApplication;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.view.PrivacyPermissionPopwindow;

/**
 * 启动页: restores the saved session, asks for the privacy consent on the first start, then opens
 * the guide (first start) or the main screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {
        // The saved session id is restored before anything else on this screen runs, with "" as
        // the default.
        ConstantUtils.SESSIONID = (String) SPUtil.get(this, "hasSessionID", "");
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        // Consent is stored only after the user agrees, so finding it means iniSdk may run right
        // away without asking again.
        if ((Boolean) SPUtil.get(this, "hasPrivacy", false)) {
            MyApplication.getMyApplication().iniSdk();
            goNext();
            return;
        }
        final PrivacyPermissionPopwindow privacyPopwindow = new PrivacyPermissionPopwindow(this);
        // Back then reaches this screen and closes it, as refusing does.
        privacyPopwindow.setFocusable(false);
        privacyPopwindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                // Type 1 is agreement. Any other type closes the screen without storing consent,
                // so the popup shows again on the next start.
                if (type == 1) {//同意
                    SPUtil.put(SplashActivity.this, "hasPrivacy", true);
                    MyApplication.getMyApplication().iniSdk();
                    goNext();
                } else {
                    finish();
                }
            }
        });
        // A popup needs the window attached, so it shows once the layout is up.
        final View parent = findViewById(R.id.tv_app_name);
        parent.post(new Runnable() {
            @Override
            public void run() {
                privacyPopwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void goNext() {
        // Until hasGuide is stored as true, every start opens GuideActivity instead of
        // MainActivity.
        if ((Boolean) SPUtil.get(this, "hasGuide", false)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, GuideActivity.class));
        }
        // Finishing takes the splash off the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
