/*
 * Routes taps on the settings items to the profile, account-security and about screens, asks for
 * confirmation before logging out, and checks the server for a newer app version. The version
 * check stores the reply in updateInfo. When AppUtils.needUpdateV2 reports that the installed
 * version needs updating, it shows an update popup whose button starts a VersionManager download.
 * On Android O and later, if the app may not install packages, the button first opens the system
 * unknown-sources page for result, and onActivityResult starts the download with the stored
 * updateInfo once that page returns RESULT_OK. Both popups are created once and shown again on
 * later taps.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.LoginActivityManager;
import com.zenbetec.base.view.SPUtil;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.help.NegativeButtonCallBack;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CheckUpdateInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.update.VersionManager;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.view.CommonPopwindow;
import edu.fenmerel.cn.view.MineItemLayout;
import edu.fenmerel.cn.view.UpdateAppPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class SetingActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView, View.OnClickListener {

    private MineItemLayout mUserLayout;
    private MineItemLayout mAccountLayout;
    private MineItemLayout mAboutLayout;
    private TextView mTvExit;
    private MineItemLayout mUpdateLayout;

    /**
     * Created on the first reply that needs an update and kept for the activity's lifetime.
     */
    private UpdateAppPopwindow updateAppPopwindow;
    /**
     * Latest reply from the version check, read by onActivityResult after the install-permission
     * page, so it must be set before that page is opened.
     */
    private CheckUpdateInfo updateInfo;
    private CommonPopwindow commonPopwindow;
    /**
     * Request code for the unknown-app-sources settings page opened before downloading an update.
     */
    private static final int IS_UPDATE_ACCOUNT = 1001;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_seting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mUserLayout = findViewById(R.id.mil_person);
        mAccountLayout = findViewById(R.id.mil_account);
        mAboutLayout = findViewById(R.id.mil_about);
        mTvExit = findViewById(R.id.tv_exit);
        mUpdateLayout = findViewById(R.id.mil_update);

        mUserLayout.setOnClickListener(this);
        mAccountLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mTvExit.setOnClickListener(this);
        mUpdateLayout.setOnClickListener(this);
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
    public void showToast(String s) {

    }

    @Override
    public void getData(String s) {

    }

    /**
     * Each id matches one of the five views wired in setContentView; the update row calls
     * setUserInfo, which runs the version check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mil_person:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.mil_account:
                startActivity(new Intent(this, AccountSafeActivity.class));
                break;
            case R.id.mil_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.tv_exit:
                setConfirmPopwindow();
                break;
            case R.id.mil_update:
                setUserInfo();
                break;
        }

    }


    /**
     * A popup that already exists is simply shown again; the description and force flag are
     * applied only when it is first created.
     */
    private void setUpdateApp(CheckUpdateInfo updateInfo) {

        if (updateAppPopwindow != null) {
            updateAppPopwindow.showAtLocation(mTvExit, Gravity.CENTER, 0, 0);
            return;
        }
        updateAppPopwindow = new UpdateAppPopwindow(this);

        updateAppPopwindow.showAtLocation(mTvExit, Gravity.CENTER, 0, 0);
        updateAppPopwindow.setmContext(updateInfo.getDesc());
        updateAppPopwindow.setForce(updateInfo.isForce());
        updateAppPopwindow.setClickInterface(new ClickInterface() {
            @Override
            public void setOnClick() {

                // Since Android 8.0, installing a downloaded APK needs the per-app unknown-sources
                // permission. Without it the user is sent to the settings page, and the download
                // waits for onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivityForResult(intent, IS_UPDATE_ACCOUNT);
                    } else {
                        VersionManager versionManager = new VersionManager(SetingActivity.this, new VersionManager.UpdateCallBack() {
                            @Override
                            public void back(String path) {
                                if (!path.equals("")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShort(SetingActivity.this, R.string.download_apk_fail);
                                        }
                                    });

                                }

                            }
                        });
                        versionManager.update(updateInfo);
                    }
                } else {
                    // Below Android 8.0 there is no per-app install permission, so the download
                    // starts right away.
                    VersionManager versionManager = new VersionManager(SetingActivity.this, new VersionManager.UpdateCallBack() {
                        @Override
                        public void back(String path) {
                            if (!path.equals("")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort(SetingActivity.this, R.string.download_apk_fail);
                                    }
                                });
                            }
                        }
                    });
                    versionManager.update(updateInfo);
                }
            }
        });
    }

    /**
     * Asks the server for an upgrade, sending the installed version name with ostype 0.
     */
    public void setUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "checkupgrade");
        map.put("ostype", "0");
        map.put("currver", AppUtils.getVerName(this));
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().checkupgrade(map), new BaseObserver<CheckUpdateInfo>(this, false, false, false) {
            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onSuccees(CheckUpdateInfo reponseInfo) throws Exception {
                if (reponseInfo.getRetcode() == 0) {
                    // An empty version in a successful reply means there is nothing newer, so the
                    // up-to-date toast is shown.
                    if (reponseInfo == null || TextUtils.isEmpty(reponseInfo.getVersion())) {
                        ToastUtils.showShort(SetingActivity.this, R.string.new_version);
                    } else {
                        updateInfo = reponseInfo;
                        String newversion = reponseInfo.getVersion();
                        // updateInfo is stored before this comparison either way, but the popup
                        // appears only when needUpdateV2 reports that the installed name is behind
                        // the server's version; otherwise the same up-to-date toast shows.
                        if (AppUtils.needUpdateV2(AppUtils.getVerName(SetingActivity.this), newversion)) {
                            setUpdateApp(reponseInfo);
                        } else {
                            ToastUtils.showShort(SetingActivity.this, R.string.new_version);
                        }

                    }
                } else {
                    ToastUtils.showShort(SetingActivity.this, reponseInfo.getMsg());
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        }

        );
    }


    /**
     * The positive button logs out. It opens LoginActivity, calls LoginActivityManager.clearAll,
     * deletes all stored user rows and the cache folder, and broadcasts playState false on
     * "music_action". It then resets the bottom-bar flag, blanks the session id and finishes.
     */
    private void setConfirmPopwindow() {

        if (commonPopwindow != null) {
            commonPopwindow.showAtLocation(mTvExit, Gravity.CENTER, 0, 0);
            return;
        }
        commonPopwindow = new CommonPopwindow(SetingActivity.this);
        commonPopwindow.setTitleContent(getString(R.string.exit_hint),
                getString(R.string.exit_content), getString(R.string.permission_yes));


        commonPopwindow.showAtLocation(mTvExit, Gravity.CENTER, 0, 0);

        commonPopwindow.setNegativeCallBack(new NegativeButtonCallBack() {
            @Override
            public void onPositive() {
                startActivity(new Intent(SetingActivity.this, LoginActivity.class));
                LoginActivityManager.getInstance().clearAll();
                DBHelper.getInstance().getUserInfoDao().deleteAll();
                FileUtils.deleteFolderFile(FileUtils.rootCacheFolderPath, true);
                LocalBroadcastManager.getInstance(SetingActivity.this).sendBroadcast(new Intent("music_action")
                        .putExtra("playState", false));
                ConstantUtils.isShowBottom = false;

                // The session id is blanked both in the preference store and in ConstantUtils, so
                // neither copy keeps the old value.
                SPUtil.put(SetingActivity.this,"hasSessionID", "");
                ConstantUtils.SESSIONID = "";
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs only after the unknown-sources page returns RESULT_OK; the download uses the
        // updateInfo saved by the last version check.
        if (resultCode == RESULT_OK && requestCode == IS_UPDATE_ACCOUNT) {
            VersionManager versionManager = new VersionManager(SetingActivity.this, new VersionManager.UpdateCallBack() {
                @Override
                public void back(String path) {
                    if (!path.equals("")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(SetingActivity.this, R.string.download_apk_fail);
                            }
                        });

                    }

                }
            });
            versionManager.update(updateInfo);
        }
    }
}
