/*
 * Hosts the app's four-tab main screen and runs the account and update checks that pop up over it.
 * A ViewPager holds four fragments, and a bottom bar of tab views is kept in step with it through
 * resetImgs and selectTab. At start-up, if a stored user row exists, three status requests run,
 * along with an update check that runs either way, and each result may open its own popup. Popup
 * clicks lead on to certification, a permission request that ends in a phone call, or an APK
 * download. onActivityResult finishes the flows that had to leave the app for a settings page or
 * an H5 signing page.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.LoginActivityManager;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.AuthenticationDataInfo;
import edu.fenmerel.cn.info.BukaInfo;
import edu.fenmerel.cn.info.CheckUpdateInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.ui.fragment.CourseListFragment;
import edu.fenmerel.cn.ui.fragment.HomeFragment;
import edu.fenmerel.cn.ui.fragment.MineFragment;
import edu.fenmerel.cn.ui.fragment.VIPCenterFragment;
import edu.fenmerel.cn.update.VersionManager;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DialogUtils;
import edu.fenmerel.cn.view.GoCertificationPopwindow;
import edu.fenmerel.cn.view.NewCertificationPopwindow;
import edu.fenmerel.cn.view.NotEnoughCertificationPopwindow;
import edu.fenmerel.cn.view.PeopleViewPager;
import edu.fenmerel.cn.view.SevenMemberPopwindow;
import edu.fenmerel.cn.view.UpdateAppPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主页
 */
public class MainActivity extends BaseMVPActivity implements View.OnClickListener {
    /**
     * Tab order is fixed across the class: 0 home, 1 VIP, 2 course list, 3 mine. mFragments, the
     * selectTab cases and onClick must all use the same indices.
     */
    private PeopleViewPager mViewPager;
    private LinearLayout mTabHome, mTabVip, mTabStudy, mTabMine;

    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private ImageButton mImgHome, mImgVip, mImgStudy, mImgMine;
    private TextView mTextHome, mTextVip, mTextStudy, mTextMine;
    /**
     * Decides the starting tab: 0 shows home, and any other value shows the VIP tab. Its only
     * assignment is in onNewIntent, so it is still 0 on first creation.
     */
    private int mType;
    /**
     * Time in ms of the last unconfirmed back press. Starting at 0 means the first press always
     * counts as a first press, because the current time is far more than 2000 ms past 0.
     */
    private long exitTime = 0;
    private UpdateAppPopwindow updateAppPopwindow;
    /**
     * Request code for the unknown-app-sources settings page, handled in onActivityResult to
     * resume the APK download.
     */
    private static final int IS_UPDATE_ACCOUNT = 1001;
    /**
     * Request code for SignSealsH5Activity, handled in onActivityResult to log in again and close
     * the certification popups.
     */
    private static final int IS_GO_CERTIFICATION = 1002;
    /**
     * Last successful update-check result. It is kept even when no update is needed, so
     * onActivityResult can download without asking the server again.
     */
    private CheckUpdateInfo updateInfo;
    /**
     * Stored user row, or null when none is stored. A null value is treated as logged out:
     * protected tabs open LoginActivity and the status checks are skipped.
     */
    private LoginInfo userInfo;
    /**
     * The popups are created on first use and then reused. Later calls only show the existing
     * instance again.
     */
    private NewCertificationPopwindow newCertificationCertificationPopwindow;
    private GoCertificationPopwindow goCertificationPopwindow;
    private NotEnoughCertificationPopwindow notEnoughCertificationPopwindow;
    private SevenMemberPopwindow sevenMemberPopwindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setHeader() {
    }

    /**
     * No presenter or view is supplied; every request below subscribes directly through NetApi.
     */
    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected void initData() {
        // Registers this activity in slot 0 after clearing the manager. onDestroy removes the same
        // slot 0, so the two calls must stay paired.
        LoginActivityManager.getInstance().clearAll();
        LoginActivityManager.getInstance().add(0, this);
        // Returns null when no user row is stored. Later code branches on that null.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
    }

    @Override
    protected void setContentView() {
        // Views must be found before listeners are attached and before initDatas builds the pager,
        // because each step uses the fields set by the one before.
        initViews();
        initEvents();
        initDatas();
        if (mType == 0) {
            selectTab(0);
        } else {
            selectTab(1);
        }
        // Only a user whose newuser flag is 1 gets the seven-day member popup, and it is shown
        // after a 1000 ms delay.
        if (null != userInfo && userInfo.getNewuser() == 1) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the popup has to be
                    // posted to the main thread. The isDestroy check skips it if the activity went
                    // away during the delay.
                    runOnUiThread(new Runnable() {// UI thread
                        @Override
                        public void run() {
                            if (!AppUtils.isDestroy(MainActivity.this)) {
                                setSevenMember();
                            }
                        }
                    });
                }
            }, 1000);
        }
    }

    private void initDatas() {
        mViewPager.setPagingEnabled(false);
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new HomeFragment());
        mFragments.add(new VIPCenterFragment());
        mFragments.add(new CourseListFragment());
        mFragments.add(new MineFragment());
        // With four pages, a limit of 3 on each side keeps every fragment alive whichever tab is
        // current. For example, from page 0 pages 1 to 3 stay, and from page 3 pages 0 to 2 stay.
        mViewPager.setOffscreenPageLimit(3);//设置当前页，前后3页，不会销毁
        // This behavior flag lets only the visible fragment reach the resumed state. The other
        // three are kept at most started.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the instances built above. The adapter asks for a position only when
                // the FragmentManager does not already hold a fragment for it.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears every tab and then highlights the selected page, so the bar matches the
                // pager. selectTab sets the same item on the pager once more.
                mViewPager.setCurrentItem(position);
                resetImgs();
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The update check runs whether or not a user is stored.
        setUserInfo();
        if (userInfo != null) {
            // These three requests start together and their responses can arrive in any order.
            // More than one certification popup may end up on screen at once.
            getOldIdentStatus();
            getIdentStatus();
            getNoStatus();
        }
    }

    private void initEvents() {
        mTabHome.setOnClickListener(this);
        mTabVip.setOnClickListener(this);
        mTabStudy.setOnClickListener(this);
        mTabMine.setOnClickListener(this);
    }

    private void initViews() {
        mViewPager = findViewById(R.id.id_viewpager);
        mTabHome = findViewById(R.id.id_tab_home);
        mTabVip = findViewById(R.id.id_tab_vip);
        mTabStudy = findViewById(R.id.id_tab_study);
        mTabMine = findViewById(R.id.id_tab_mine);
        mImgHome = findViewById(R.id.id_tab_home_img);
        mImgVip = findViewById(R.id.id_tab_vip_img);
        mImgStudy = findViewById(R.id.id_tab_study_img);
        mImgMine = findViewById(R.id.id_tab_mine_img);
        mTextHome = findViewById(R.id.id_tab_home_text);
        mTextVip = findViewById(R.id.id_tab_vip_text);
        mTextStudy = findViewById(R.id.id_tab_study_text);
        mTextMine = findViewById(R.id.id_tab_mine_text);
    }

    @Override
    public void onClick(View v) {
        resetImgs();
        // The user row is read again on every tab click, so a login finished in LoginActivity is
        // seen without recreating this activity.
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        switch (v.getId()) {
            case R.id.id_tab_home:
                selectTab(0);
                break;
            case R.id.id_tab_vip:
                // The VIP and mine tabs need a stored user. Without one, LoginActivity opens
                // instead of switching pages.
                if (userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    selectTab(1);
                }
                break;
            case R.id.id_tab_study:
                selectTab(2);
                break;
            case R.id.id_tab_mine:
                if (userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    selectTab(3);
                }
                break;
        }

    }

    /**
     * Only turns the given tab on and moves the pager to it. Clearing the other tabs is left to
     * resetImgs, which must run first. Values outside 0 to 3 change no icon and are passed on to
     * setCurrentItem.
     */
    private void selectTab(int mCurrentItem) {
        switch (mCurrentItem) {
            case 0:
                mImgHome.setImageResource(R.mipmap.icon_home_check);
                mTextHome.setTextColor(getResources().getColor(R.color.color_F97205));
                break;
            case 1:
                mImgVip.setImageResource(R.mipmap.icon_vip_check);
                mTextVip.setTextColor(getResources().getColor(R.color.color_F97205));
                break;
            case 2:
                mImgStudy.setImageResource(R.mipmap.icon_study_check);
                mTextStudy.setTextColor(getResources().getColor(R.color.color_F97205));
                break;
            case 3:
                mImgMine.setImageResource(R.mipmap.icon_mine_check);
                mTextMine.setTextColor(getResources().getColor(R.color.color_F97205));
                break;
        }
        mViewPager.setCurrentItem(mCurrentItem);
    }

    @SuppressLint("ResourceAsColor")
    private void resetImgs() {
        mImgHome.setImageResource(R.mipmap.icon_home_uncheck);
        mImgVip.setImageResource(R.mipmap.icon_vip_uncheck);
        mImgStudy.setImageResource(R.mipmap.icon_study_uncheck);
        mImgMine.setImageResource(R.mipmap.icon_mine_uncheck);
        mTextHome.setTextColor(getResources().getColor(R.color.color_B3B3B3));
        mTextVip.setTextColor(getResources().getColor(R.color.color_B3B3B3));
        mTextStudy.setTextColor(getResources().getColor(R.color.color_B3B3B3));
        mTextMine.setTextColor(getResources().getColor(R.color.color_B3B3B3));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the "type" extra with a default of 0. For example, type 2 gives a nonzero value
        // and so selects tab 1, the VIP tab.
        mType = intent.getIntExtra("type", 0);
        if (mType == 0) {
            selectTab(0);
        } else {
            selectTab(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees slot 0 taken in initData. The update popup is dismissed so its window does not
        // outlive the activity.
        LoginActivityManager.getInstance().clearSingleActivity(0);
        if (updateAppPopwindow != null) {
            updateAppPopwindow.dismiss();
        }
    }

    /**
     * 实名认证查询
     */
    public void getIdentStatus() {
        // On retcode 0, the new-certification popup is shown only when both data and status are 0.
        // A nonzero retcode shows the server message and stops. Failures are ignored without
        // notice.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getAuthenticationStatus("authentication"), new BaseObserver<AuthenticationDataInfo>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {
            }

            @Override
            protected void onSuccees(AuthenticationDataInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(MainActivity.this, info.getMessage());
                    return;
                }
                if (info.getData() == 0) {
                    if (info.getStatus() == 0) {
                        if (!AppUtils.isDestroy(MainActivity.this)) {
                            setNewCertification();
                        }
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
            }
        });
    }

    /**
     * 查询原实名认证状态，返回0时提示前往认证
     */
    public void getOldIdentStatus() {
        // On retcode 0 with data equal to 0, the go-certification popup is shown. Its buttons
        // either finish this activity or start geAuthentication.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getIdentStatus("get_old_authentication"), new BaseObserver<ReponseDataInfo<Integer>>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {
            }

            @Override
            protected void onSuccees(ReponseDataInfo<Integer> info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(MainActivity.this, info.getMessage());
                    return;
                }
                if (info.getData() == 0) {
                    if (!AppUtils.isDestroy(MainActivity.this)) {
                        setGoCertificationPopwindow();
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    /**
     * 换新的实名认证签署注册用户
     */
    public void geAuthentication() {
        // Asks the server for a signing page URL and opens it in SignSealsH5Activity under
        // IS_GO_CERTIFICATION. Both certification popups reach this method through their click
        // handlers.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getAuthentication("authentication_url", 1), new BaseObserver<ReponseDataInfo<String>>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {
            }

            @Override
            protected void onSuccees(ReponseDataInfo<String> info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(MainActivity.this, info.getMessage());
                    return;
                }
                startActivityForResult(new Intent(MainActivity.this, SignSealsH5Activity.class)
                        .putExtra("url", info.getData()), IS_GO_CERTIFICATION);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {
            }
        });
    }

    /**
     * 查询实名认证状态，是否可以申请补卡
     */
    public void getNoStatus() {
        // On retcode 0 with data equal to 1, the not-enough popup is shown. Its click requests
        // CALL_PHONE, and a granted request leads to buka.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getIdentStatus("get_nocard"), new BaseObserver<ReponseDataInfo<Integer>>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {
            }

            @Override
            protected void onSuccees(ReponseDataInfo<Integer> info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(MainActivity.this, info.getMessage());
                    return;
                }
                if (info.getData() == 1) {
                    if (!AppUtils.isDestroy(MainActivity.this)) {
                        setNotEnoughPopwindow();
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    /**
     * 申请补卡
     */
    private void buka() {
        // Only reached through openGalleryFinally after CALL_PHONE is granted. ACTION_CALL dials
        // the returned number directly instead of opening the dialer, and it needs that
        // permission.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getroleBuka("buka"), new BaseObserver<BukaInfo>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {
            }

            @Override
            protected void onSuccees(BukaInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(MainActivity.this, info.getMessage());
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The returned data is used as the phone number after the "tel:" scheme.
                intent.setData(Uri.parse("tel:" + info.getData()));
                startActivity(intent);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    /**
     * 检查版本更新
     */
    public void setUserInfo() {
        // Builds the upgrade-check query: ostype "0" plus the installed version name, which the
        // server compares against the latest version.
        Map<String, String> map = new HashMap<>();
        map.put("action", "checkupgrade");
        map.put("ostype", "0");
        map.put("currver", AppUtils.getVerName(this));
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().checkupgrade(map), new BaseObserver<CheckUpdateInfo>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {
            }

            @Override
            protected void onSuccees(CheckUpdateInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(MainActivity.this, info.getMsg());
                    return;
                }
                // An empty version string means nothing to offer. Otherwise the result is stored,
                // and the popup opens only when needUpdateV2 reports that the installed version
                // differs from the new one as an update.
                if (info != null && !TextUtils.isEmpty(info.getVersion())) {
                    updateInfo = info;
                    String newVerion = info.getVersion();
                    if (AppUtils.needUpdateV2(AppUtils.getVerName(MainActivity.this), newVerion)) {
                        setUpdateApp(info);
                    }
                }

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });

    }

    /**
     * 检查更新
     *
     * @param info
     */
    private void setUpdateApp(CheckUpdateInfo info) {
        // The popup is built once. The description, force flag and click handler come from the
        // first info passed in, and later calls just show it again.
        if (updateAppPopwindow != null) {
            updateAppPopwindow.showAtLocation(mTextHome, Gravity.CENTER, 0, 0);
        } else {
            updateAppPopwindow = new UpdateAppPopwindow(this);
            updateAppPopwindow.showAtLocation(mTextHome, Gravity.CENTER, 0, 0);
            updateAppPopwindow.setmContext(info.getDesc());
            updateAppPopwindow.setForce(info.isForce());
            updateAppPopwindow.setClickInterface(new ClickInterface() {
                @Override
                public void setOnClick() {
                    // From API 26, installing a downloaded APK needs the per-app unknown-sources
                    // permission. If canRequestPackageInstalls is false, the settings page for
                    // this package opens and the download resumes in onActivityResult.
                    if (Build.VERSION.SDK_INT >= 26) {
                        boolean b = getPackageManager().canRequestPackageInstalls();
                        if (b) {
                            new VersionManager(MainActivity.this, new VersionManager.UpdateCallBack() {
                                @Override
                                public void back(String json) {
                                    // VersionManager reports success with an empty string and
                                    // anything else as a failure. The toast is posted with
                                    // runOnUiThread so it runs on the main thread whatever thread
                                    // calls back.
                                    if (!json.equals("")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showShort(MainActivity.this, R.string.download_apk_fail);
                                            }
                                        });
                                    }
                                }
                            }).update(info);
                        } else {
                            //请求安装未知应用来源的权限
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            startActivityForResult(intent, IS_UPDATE_ACCOUNT);
                        }
                    } else {
                        // Below API 26 no install permission is checked, so the download starts
                        // directly.
                        new VersionManager(MainActivity.this, new VersionManager.UpdateCallBack() {
                            @Override
                            public void back(String json) {
                                if (!json.equals("")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShort(MainActivity.this, R.string.download_apk_fail);
                                        }
                                    });
                                }
                            }
                        }).update(info);
                    }
                }
            });
        }
    }

    /**
     * 首次实名认证
     */
    private void setNewCertification() {
        if (newCertificationCertificationPopwindow != null) {
            newCertificationCertificationPopwindow.showAtLocation(mTextHome, Gravity.CENTER, 0, 0);

        } else {
            newCertificationCertificationPopwindow = new NewCertificationPopwindow(this);
            newCertificationCertificationPopwindow.showAtLocation(mTextHome, Gravity.CENTER, 0, 0);
            newCertificationCertificationPopwindow.setClickInterface(new ClickInterface() {
                @Override
                public void setOnClick() {
                    // Starts the signing flow. Its result comes back in onActivityResult under
                    // IS_GO_CERTIFICATION.
                    geAuthentication();
                }
            });
        }

    }

    /**
     * 提示前往实名认证
     */
    private void setGoCertificationPopwindow() {
        if (goCertificationPopwindow != null) {
            goCertificationPopwindow.showAtLocation(mTextHome, Gravity.CENTER, 0, 0);
            // The listener is set again on reuse, with the same handling as a new popup: type 1
            // finishes this activity and any other type starts geAuthentication.
            goCertificationPopwindow.setClickTypeInterface(new ClickTypeInterface() {
                @Override
                public void setType(int type) {
                    if (type == 1) {
                        finish();
                    } else {
                        geAuthentication();
                    }
                }
            });
        } else {
            goCertificationPopwindow = new GoCertificationPopwindow(this);
            goCertificationPopwindow.showAtLocation(mTextHome, Gravity.CENTER, 0, 0);
            goCertificationPopwindow.setClickTypeInterface(new ClickTypeInterface() {
                @Override
                public void setType(int type) {
                    if (type == 1) {
                        finish();
                    } else {
                        geAuthentication();
                    }
                }
            });
        }

    }

    /**
     * 提示可以申请补卡
     */
    private void setNotEnoughPopwindow() {
        if (notEnoughCertificationPopwindow != null) {
            notEnoughCertificationPopwindow.showAtLocation(mTextHome, Gravity.CENTER, 0, 0);

        } else {
            notEnoughCertificationPopwindow = new NotEnoughCertificationPopwindow(this);
            notEnoughCertificationPopwindow.showAtLocation(mTextHome, Gravity.CENTER, 0, 0);
            notEnoughCertificationPopwindow.setClickInterface(new ClickInterface() {
                @Override
                public void setOnClick() {
                    // Request code 1 links this request to openGalleryFinally through its
                    // AfterPermissionGranted(1) annotation. The string is the explanation shown
                    // when asking for the permission.
                    EasyPermissions.requestPermissions(MainActivity.this, getString(R.string.need_phone_permission), R.string.permission_yes,
                            R.string.permission_no,
                            1, Manifest.permission.CALL_PHONE);
                }
            });
        }
    }

    /**
     * EasyPermissions calls the method annotated with a matching request code once CALL_PHONE is
     * granted. The two values of 1 must stay equal.
     */
    @AfterPermissionGranted(1)
    @SuppressLint("MissingPermission")
    private void openGalleryFinally() {
        buka();
    }

    /**
     * 点击两次后退出
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of BACK is handled here, so one press counts once. The event is not
        // passed to super, so the default back handling does not finish the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10,000 ms with exitTime 0 gives a gap of 10,000 ms, which is
            // over 2000, so a toast shows and exitTime becomes 10,000. A second press at 11,500 ms
            // gives a gap of 1,500 ms and finishes with RESULT_OK.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.exit_application), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 七天会员弹窗
     */
    private void setSevenMember() {
        if (sevenMemberPopwindow != null) {
            sevenMemberPopwindow.showAtLocation(mTextHome, Gravity.CENTER, 0, 0);
        } else {
            sevenMemberPopwindow = new SevenMemberPopwindow(this);
            sevenMemberPopwindow.showAtLocation(mTextHome, Gravity.CENTER, 0, 0);
            sevenMemberPopwindow.setClickTypeInterface(new ClickTypeInterface() {
                @Override
                public void setType(int type) {
                    // Type 1 moves to the VIP tab, index 1. Other types only leave the popup to
                    // handle itself.
                    if (type == 1) {
                        selectTab(1);
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Any other result code leaves both flows where they
        // stopped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IS_UPDATE_ACCOUNT:
                    // If no update check has succeeded yet, the check is made again and its result
                    // is downloaded at once. Otherwise the stored updateInfo is downloaded.
                    if (updateInfo == null) {
                        getNextUserInfo();
                    } else {
                        new VersionManager(this, new VersionManager.UpdateCallBack() {
                            @Override
                            public void back(String json) {
                                if (!json.equals("")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShort(MainActivity.this, R.string.download_apk_fail);
                                        }
                                    });
                                }
                            }
                        }).update(updateInfo);
                    }
                    break;
                case IS_GO_CERTIFICATION:
                    // userInfo must be non-null here. This request code is only used by
                    // geAuthentication, which is reached from popups opened by status checks that
                    // run only when a user row existed. Logging in again with the stored mobile
                    // number refreshes the account after signing.
                    AppUtils.getLogin(this, userInfo.getMobile(), new BaseCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo data) {

                        }
                    });
                    // Both certification popups are closed, since either one may have started the
                    // signing page.
                    if (newCertificationCertificationPopwindow != null) {
                        newCertificationCertificationPopwindow.dismiss();
                    }
                    if (goCertificationPopwindow != null) {
                        goCertificationPopwindow.dismiss();
                    }
                    break;
            }
        }

    }

    /**
     * 检查版本更新
     */
    public void getNextUserInfo() {
        // Sends the same query as setUserInfo, but on a non-empty version it downloads at once,
        // with no version comparison and no popup.
        Map<String, String> map = new HashMap<>();
        map.put("action", "checkupgrade");
        map.put("ostype", "0");
        map.put("currver", AppUtils.getVerName(this));
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().checkupgrade(map), new BaseObserver<CheckUpdateInfo>(this, false, false, false) {
            @Override
            public void onDispose(Disposable d) {
            }

            @Override
            protected void onSuccees(CheckUpdateInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(MainActivity.this, info.getMsg());
                    return;
                }
                if (info != null && !TextUtils.isEmpty(info.getVersion())) {
                    updateInfo = info;
                    new VersionManager(MainActivity.this, new VersionManager.UpdateCallBack() {
                        @Override
                        public void back(String json) {
                            if (!json.equals("")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort(MainActivity.this, R.string.download_apk_fail);
                                    }
                                });
                            }
                        }
                    }).update(info);
                }

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    private void setHintPopwindow() {
        // Needs updateInfo to be set by a successful update check first, because it reads that
        // result's URL.
        DialogUtils.getInstance().alertMarker(this, updateInfo.getUrl());
    }
}
