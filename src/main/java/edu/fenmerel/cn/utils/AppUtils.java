/*
 * Static helpers for an Android app that cover several jobs: reading the app's own package,
 * version name and code, finding a process name from /proc, and comparing dotted version strings.
 * Others log in and cache the session, measure the screen, check Activity and process state, list
 * installed app stores, and open a store page or another app. The helpers share no state among
 * themselves. getLogin writes the session to the database, ConstantUtils.SESSIONID and SPUtil, and
 * launchAppDetail reads the package name from MyApplication.
 */
package edu.fenmerel.cn.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseCallback;
import com.zenbetec.base.view.SPUtil;

import edu.fenmerel.cn.common.MyApplication;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;

import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用工具类
 */
public class AppUtils {
    /**
     * 获取应用包名
     */
    public static String getAppPackageName(Application context) {
        return context.getPackageName();
    }


    /**
     * 获取应用版本名称
     */
    public static String getVerName(Context context) {
        // Returns an empty string when the package lookup fails, so callers never get null here.
        String strVerName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            strVerName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return strVerName;
    }

    /**
     * 获取应用版本号
     */
    public static int getVerCode(Context context) {
        // -1 marks a failed lookup.
        int verCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verCode;
    }

    /**
     * 根据进程pid获取进程名称
     *
     * @param pid 进程id
     * @return 返回进程名称，如：com.example.demo
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds NUL-separated arguments with no newline, so readLine
            // returns the whole content. trim then strips the trailing NUL bytes, because
            // String.trim removes every character at or below a space. Any error ends in a null
            // result.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 是不是需要版本更新
     *
     * @param versionServer
     * @param versionLocal
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean needUpdateV2(String versionLocal, String versionServer) {
        // The local version is the first argument. A null local or an empty server version means
        // no update. Both strings need at least three dot-separated integer parts, or indexing and
        // parseInt throw. Parts are compared numerically from the left: local "1.2.9" against
        // server "1.10.0" has equal majors, then 10 > 2, so the result is true, while "1.2.3"
        // against "1.2.3" is false.
        if (null != versionLocal && !TextUtils.isEmpty(versionServer)) {
            String[] vserver = versionServer.split("\\.");
            String[] vlocal = versionLocal.split("\\.");
            return (Integer.parseInt(vserver[0]) > Integer.parseInt(vlocal[0]))
                    || (Integer.parseInt(vserver[0]) == Integer.parseInt(vlocal[0])
                    && Integer.parseInt(vserver[1]) > Integer.parseInt(vlocal[1]))
                    || (Integer.parseInt(vserver[0]) == Integer.parseInt(vlocal[0])
                    && Integer.parseInt(vserver[1]) == Integer.parseInt(vlocal[1])
                    && Integer.parseInt(vserver[2]) > Integer.parseInt(vlocal[2]));
        } else {
            return false;
        }
    }

    //    登录操作封装
    public static void getLogin(Context context, String name, BaseCallback<LoginInfo> listener) {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API()
                        .login(name, "123456", 0)
                , new BaseObserver<LoginInfo>(context, false, false, false) {
                    @Override
                    protected void onSuccees(LoginInfo loginInfo) throws Exception {
                        // A non-zero retcode shows the server's message and returns, so the
                        // listener is called only for retcode 0.
                        if (loginInfo.getRetcode() != 0) {
                            ToastUtils.showShort(context, loginInfo.getMsg());
                            return;
                        }
                        // The user table is cleared before the insert so that it holds only this
                        // login. The session id is then set in memory and saved under
                        // "hasSessionID" before the listener runs.
                        DBHelper.getInstance().getUserInfoDao().deleteAll();
                        DBHelper.getInstance().getUserInfoDao().insert(loginInfo);
                        ConstantUtils.SESSIONID = loginInfo.getSessionid();
                        SPUtil.put(context, "hasSessionID", loginInfo.getSessionid());
                        listener.onSuccess(loginInfo);
                    }

                    @Override
                    public void onDispose(Disposable disposable) {

                    }

                    @Override
                    protected void onFailure(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * @param act
     * @return
     * @Description 获取应用窗口的宽度和高度, 硬件上实际宽度和高度
     */
    public static Point getDisPlay(Activity act) {
        // getSize reports the usable display area, which can leave out system decorations such as
        // the navigation bar, unlike getRealMetrics below.
        Display disp = act.getWindowManager().getDefaultDisplay();
        Point outP = new Point();
        disp.getSize(outP);
        return outP;
    }


    /**
     * @param act
     * @return
     * @Description 获取手机整个屏幕高度，包括虚拟按键
     */
    public static DisplayMetrics getScreenDisplay(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * 判断Activity 是否Destroy
     *
     * @param mActivity
     * @return true:已销毁 false:未销毁
     */
    public static boolean isDestroy(Activity mActivity) {

        // A null Activity counts as destroyed. The SDK check short-circuits, so isDestroyed is
        // consulted only on API 17 and above.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * app是否处于后台运行状态
     */
    public boolean appIsBackgroundRunning(Context context, String appPackageName) {
        // The first running process whose name starts with the package decides the answer, so a
        // subprocess such as "pkg:remote" can answer for the app. Any importance other than
        // foreground or visible counts as background. No match, or no list, gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        if (appList != null) {
            for (ActivityManager.RunningAppProcessInfo process : appList) {
                if (process.processName.startsWith(appPackageName)) {
                    int importance = process.importance;
                    if (importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    //返回所有应用市场
    public static List<String> hasMarket(Context context) {
        // Each installed package is mapped to a store index from 0 to 4 or left at -1. type()
        // keeps only indices found in the array, so only the five listed store packages pass. The
        // "浏览器" entry is always appended last, so the list is never empty.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        int[] type = new int[]{0, 1, 2, 3, 4};
        List<String> ls = new ArrayList<>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;

                int packageType = -1;
                switch (packageName) {
                    case "com.tencent.android.qqdownloader":
                        packageType = 0;
                        break;
                    case "com.xiaomi.market":
                        packageType = 1;
                        break;
                    case "com.huawei.appmarket":
                        packageType = 2;
                        break;
                    case "com.oppo.market":
                        packageType = 3;
                        break;
                    case "com.bbk.appstore":
                        packageType = 4;
                        break;
                    default:
                }
                if (type(type, packageType)) {
                    ls.add(packages.get(i).packageName);
                }
            }
        }
        ls.add("浏览器");
        return ls;
    }

    /**
     * Linear membership test of temp in the array.
     */
    private static boolean type(int[] type, int temp) {
        for (int t : type
        ) {
            if (t == temp) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动到应用商店app详情界面
     *
     * @param marketPkg 应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面，某些应用商店可能会失败
     */
    public static void launchAppDetail(Context context, String marketPkg) {
        try {
            // The store URI always names this app's own package, read from MyApplication rather
            // than from the passed context. An empty marketPkg leaves the target unset so the
            // system may offer a choice. Any failure to start is caught and printed.
            String appPkg = getAppPackageName(MyApplication.getMyApplication());
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getWechatApi(Context context) {
        // Opens the launcher activity of the package named in the ComponentName. If no such
        // activity exists, the ActivityNotFoundException becomes a long toast.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toastLongMessage("检查到您手机没有安装微信，请安装后使用该功能");
        }

    }

    public static void getWechatFriend(Context context) {
        // There is no try/catch here, so if nothing handles the intent, startActivity throws to
        // the caller.
        Intent i = new Intent("android.intent.action.VIEW");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, String.valueOf(798));
        i.setDataAndType(uri, "vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline");
        context.startActivity(i);
    }
}
