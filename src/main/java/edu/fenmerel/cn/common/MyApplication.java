/*
 * Sets static references when the process starts: itself for getMyApplication, the application
 * context for LoginActivityManager, and the database through DBHelper.init. The video cache proxy
 * is created on first use, and the WeChat API object only when iniSdk runs.
 */
package edu.fenmerel.cn.common;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbetec.base.view.LoginActivityManager;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;

/**
 * The application: the shared context for forced logout and requests, the database, and the SDKs
 * started once the user has agreed to the privacy terms (iniSdk).
 */
public class MyApplication extends Application {

    private static MyApplication myApplication;

    public static IWXAPI mWXapi;

    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that anything later in startup can call getMyApplication; before onCreate
        // runs it returns null.
        myApplication = this;
        LoginActivityManager.getInstance().setContext(this);
        DBHelper.init(this);
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    /**
     * The video cache proxy, one per application.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // This cast only holds when this class is the manifest's application class.
        MyApplication app = (MyApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    /**
     * Started only after the user agreed to the privacy terms.
     */
    public void iniSdk() {
        String appId = getString(R.string.wx_app_id);
        // The last argument asks the SDK to check the app signature. mWXapi stays null until this
        // runs, and each call replaces it.
        mWXapi = WXAPIFactory.createWXAPI(this, appId, true);
        mWXapi.registerApp(appId);
    }
}
