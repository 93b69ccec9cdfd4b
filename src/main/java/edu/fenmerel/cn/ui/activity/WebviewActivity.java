/*
 * Hosts a web page in a WebView for one of several screen kinds chosen by the "type" extra, and
 * links that page to native features. The Intent supplies the start address and type; the type
 * then sets the title, whether cookies are reset, the WebView settings, and whether the page gets
 * the "android" script bridge (types 4 and 6 only). Bridge calls from the page start payments,
 * share popups, poster downloads and a cash-out screen. Their outcomes come back through
 * onActivityResult, EventBus payment events and a javascript: call into the page. On destroy the
 * activity drops its EventBus registration and wipes cookies and the WebView cache.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.CommonLoadingDialog;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.DownloadImageListener;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.PayInfo;
import edu.fenmerel.cn.info.TestPayInfo;
import edu.fenmerel.cn.update.DownloadUtil;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.FileUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.view.MyTitleBar;
import edu.fenmerel.cn.view.ShareClassButtomPopwindow;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements HomeView only to fit the base MVP activity; createPresenter and createView return
 * null and the view callbacks are empty, so all work is done in this class directly.
 */
public class WebviewActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    /**
     * Start address from the "url" extra; for bridge pages it is also the reference whose scheme
     * and authority shouldOverrideUrlLoading compares links against.
     */
    private String mUrl;

    private WebView webView;
    /**
     * Screen kind from the "type" extra, 0 when absent; 1 to 6 pick the title, 4 and 6 enable the
     * bridge, 4 clears cookies first, and 6 gets its own chrome client and zoom settings.
     */
    private int mType;
    private ShareUtils mShareManager;
    /**
     * Single stored user row, or null if there is none; the share callbacks read its share code
     * and mobile number and do nothing while it is null.
     */
    private LoginInfo mLoginInfo;

    /**
     * Poster address kept by Android_poster_cache until the permission grant lets
     * openGalleryFinally download it.
     */
    private String mBillUrl;

    /**
     * Created on the first share or invite call and reused afterwards, so the click handler
     * attached at creation serves every later showing.
     */
    private ShareClassButtomPopwindow shareClassButtomPopwindow;
    /**
     * Prepay id of the last payment sent; onWeChatSuccess compares incoming ids with it so that
     * only the matching payment triggers paySuccess.
     */
    private String mPrepayId="";
    private static final int IS_GO_CASH_OUT=1001;

    @Override
    protected void initData() {
        // setHeader and setContentView branch on mType and load mUrl, so both extras must be read
        // first; with no extras mType is 0 and no title is set.
        mUrl = getIntent().getStringExtra("url");
        mType = getIntent().getIntExtra("type", 0);
        // unique() yields the single user row, or null when the table is empty.
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
    }

    @Override
    protected void setHeader() {
        MyTitleBar titleBar = findViewById(R.id.mytitlebar);
        // Types outside 1 to 6, including the default 0, leave the title unchanged.
        if (mType == 1) {
            titleBar.setTitle(getString(R.string.user_agree));
        } else if (mType == 2) {
            titleBar.setTitle(getString(R.string.privacy_agree));
        }else if (mType==3){
            titleBar.setTitle(getString(R.string.action));
        }else if (mType==4){
            titleBar.setTitle(getString(R.string.super_test));
        }else if (mType==5){
            titleBar.setTitle(getString(R.string.account_html_title));
        }else if (mType==6){
            titleBar.setTitle(getString(R.string.band_success));
        }
        titleBar.setTitleClick(new MyTitleBar.TitleClick() {
            @Override
            public void backClick() {
                // Back in the title bar steps back through page history before closing, the same
                // way the hardware key does in onKeyDown.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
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
    protected HomeContract.HomeIPresenter createPresenter() {
        // No presenter or view is built; the HomeView methods below are empty stubs.
        return null;
    }

    @Override
    protected HomeContract.HomeView createView() {
        return null;
    }


    @Override
    protected void setContentView() {
        webView = findViewById(R.id.webview);
        // Cookies are cleared before the first load, so a type 4 page starts with no stored
        // session.
        if (mType==4) {
            //清除cookie
            removeAllCookie();
        }
        mShareManager = ShareUtils.getInstance(this);

        // Settings and clients are applied before loadUrl, so the first page already runs with
        // scripts enabled and the chosen clients in place.
        initWebViewSettings();
        webView.loadUrl(mUrl);
        // The guard is needed because EventBus throws when the same subscriber registers twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mType==4||mType==6){
            webView.addJavascriptInterface(new JSInterface(),"android");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }



    private void initWebViewSettings() {

        // Only type 6 gets the custom client with native alerts and file upload; the plain
        // WebChromeClient used by the other types opens no chooser for file inputs.
        if (mType==6){
            webView.setWebChromeClient(webChromeClient);
        }else {
            webView.setWebChromeClient(new WebChromeClient());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);



            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only http and https links are intercepted; any other scheme returns false, and
                // the WebView handles it itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Pages of types 4 and 6 hold the "android" bridge: a link off their own site
                    // opens in the browser, not in this view
                    Uri link = Uri.parse(url);
                    // Scheme and host:port must both match the start address; for example, from an
                    // https start page, an http link to the same host counts as off-site and goes
                    // to the browser.
                    if ((mType == 4 || mType == 6) && !(TextUtils.equals(link.getScheme(), Uri.parse(mUrl).getScheme())
                            && TextUtils.equals(link.getAuthority(), Uri.parse(mUrl).getAuthority()))) {
                        startActivity(new Intent(Intent.ACTION_VIEW, link));
                        return true;
                    }
                    // Returning true after loading the link here stops the WebView from also
                    // handling the same navigation.
                    view.loadUrl(url);
                    webView.stopLoading();

                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });
        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        //支持本地缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Fixed at 100 percent, so the system font-size setting does not rescale page text.
        webSettings.setTextZoom(100);
        // Type 6 allows pinch zoom, fits text to a single column and always fetches from the
        // network instead of the cache.
        if(mType==6){
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Mixed-content modes exist only from API 21; pages without the bridge may load any http
        // resource inside an https page.
        if (Build.VERSION.SDK_INT >= 21) {
            // no plain-http scripts in a page that holds the bridge
            webSettings.setMixedContentMode(mType == 4 || mType == 6
                    ? WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE : WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

    }

    /**
     * Static helper: enables cookies, drops session cookies, then stores ConstantUtils.SESSIONID
     * as the cookie string for url; the final sync pushes the change to storage on older releases.
     */
    public static void synCookies(Context context, String url) {

        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);

        cookieManager.removeSessionCookie();

        cookieManager.setCookie(url, ConstantUtils.SESSIONID);


        CookieSyncManager.getInstance().sync();

    }


    /**
     * Asks for storage read and write access under request code 1; the method annotated with code
     * 1 then saves the poster once both are granted.
     */
    private void openGallery() {

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        };
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission), R.string.permission_yes, R.string.permission_no, 1, perms);
    }



    @AfterPermissionGranted(1)
    private void  openGalleryFinally(){
        // Type 3 tells downloadPoster to save the image to the gallery instead of sharing it.
        downloadPoster(mBillUrl,3);
    }


    /**
     * Receives String events on the main thread; any posted String arrives here, and only one
     * equal to the stored prepay id counts as this page's payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatSuccess(String id) {

        if (mPrepayId.equals(id)) {
            paySuccess();
        }

    }

    @Override
    public void getData(String tag) {

    }

    @Override
    public void showToast(String msg) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void paySuccess() {
        // Runs the page's own paySuccess script function, so the loaded page must define it.
        webView.loadUrl("javascript:paySuccess()");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous page while history exists; only on the first page does the
        // key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in setContentView, so the destroyed activity gets no more
        // payment events.
        EventBus.getDefault().unregister(this);
        clearCache(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Removes all cookies, the WebView cache and old files in the app_webview folder; any
     * exception is printed and swallowed so that destroy still completes.
     */
    public void clearCache(Context context) {
        try {

            // From API 21 the asynchronous removal calls, with null callbacks, plus flush replace
            // the CookieSyncManager path used on older releases.
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().removeSessionCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.sync();

            }
            webView.clearCache(true);
            // app_webview sits beside the cache directory in the app's data folder; passing the
            // current time as the cutoff deletes every entry last modified before now.
            clearCacheFolder(new File(context.getCacheDir().getParent() + "/app_webview"), System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Older cookie API: clears session and persistent cookies while syncing, and leaves cookies
     * enabled for the page about to load.
     */
    private void removeAllCookie() {

        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieSyncManager.startSync();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.stopSync();
        cookieSyncManager.sync();
    }

    /**
     * Recursive delete: each subfolder is emptied first, then any file or folder whose
     * lastModified is below numDays is deleted and counted; numDays is compared directly with
     * lastModified, a millisecond timestamp.
     */
    private static int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                File[] children = dir.listFiles();
                // A folder that cannot be listed gives null here; the resulting exception is
                // caught and this call returns the count it has reached so far.
                for (File child : children) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // A folder is removed only when the recursion above has emptied it, because
                    // File.delete fails on a non-empty folder.
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deletedFiles;
    }


    /**
     * Downloads the image at url, then acts on type: 1 passes scene 0 to shareByWebchat, 2 passes
     * scene 1, and 3 saves the image to the gallery; for each of these, and on error, the caller's
     * loading dialog is dismissed.
     */
    public void downloadPoster(String url, final int type) {
        new DownloadUtil().downloadImageFile(url, new DownloadImageListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {

                if (type==1){
                    // The downloaded bitmap is resampled before the picture share content is
                    // built.
                    Bitmap bm = FileUtils.decodeSampledBitmapFromResource(bitmap);
                    ShareUtils.ShareContentPicture scp=(ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(bm);
                    mShareManager.shareByWebchat(scp,0);
                    CommonLoadingDialog.getInstance().dismiss();
                }else if (type==2){
                    Bitmap bm = FileUtils.decodeSampledBitmapFromResource(bitmap);
                    ShareUtils.ShareContentPicture scp=(ShareUtils.ShareContentPicture) mShareManager.getShareContentPicture(bm);
                    mShareManager.shareByWebchat(scp,1);
                    CommonLoadingDialog.getInstance().dismiss();
                }else  if (type==3){

                    // Saving to the gallery and dismissing the dialog are both posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BitmapUtils.saveImageToGallery(WebviewActivity.this,bitmap);
                            CommonLoadingDialog.getInstance().dismiss();
                        }
                    });

                }

            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(String msg) {
                // A failed download only dismisses the loading dialog; the page gets no notice.
                CommonLoadingDialog.getInstance().dismiss();

            }

            @Override
            public void onStart() {

            }
        });

    }

    /**
     * Single-Uri callback from the openFileChooser entry points, answered in the pre-API-21 branch
     * of onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback from onShowFileChooser; at most one is pending at a time, and it is
     * nulled after each answer.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 2;
    /**
     * File Uri the camera writes to, set by take; it becomes the result when the chooser returns
     * without an Intent.
     */
    private Uri imageUri;

    /**
     * Installed only for type 6 pages.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the message in a native dialog that cannot be cancelled, but confirms at once,
            // so the page's script continues without waiting for the tap.
            AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext()).setMessage(message).setPositiveButton("确定", null);
            b2.setCancelable(false);
            b2.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // These openFileChooser overloads are not overrides; each only stores the single-Uri
        // callback and launches the same chooser as onShowFileChooser.
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            take();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A request still waiting is first answered with null, so the page is not left holding
            // a callback that will never be called.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            take();
            // Returning true tells the WebView that this client will call filePathCallback itself.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;

            take();
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;

            take();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After a successful cash-out the result is passed on and the activity finishes; this
        // request code never equals the file request codes checked below.
        if (resultCode==Activity.RESULT_OK&&requestCode==IS_GO_CASH_OUT){
            setResult(Activity.RESULT_OK);
            finish();
        }
        // Result of the chooser started by take.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (null == uploadMessage)
                    return;

                Uri[] results;
                // A cancel gives null, which the WebView treats as no file chosen.
                if (resultCode != Activity.RESULT_OK) {
                    results = null;
                } else if (intent == null) {
                    // 拍照返回时没有 intent，使用预设的输出文件
                    results = new Uri[]{imageUri};
                } else {
                    // For a gallery pick a single data Uri wins; otherwise each ClipData item
                    // becomes one entry, so three picked images give a three-element array, and
                    // with neither source results stays null.
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    Uri[] clipResults = null;
                    if (clipData != null) {
                        clipResults = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            clipResults[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                    results = dataString != null ? new Uri[]{Uri.parse(dataString)} : clipResults;
                }
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;
            } else {

                if (null == mUploadMessage)
                    return;

                // Returns imageUri on success and null otherwise.
                mUploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK ? imageUri : null);
                mUploadMessage = null;
            }

        } else if (requestCode == REQUEST_SELECT_FILE) {
            // Request code 100 results are decoded by FileChooserParams.parseResult, which gives
            // null on cancel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        }
    }

    /**
     * 拍照
     */
    private void take() {
        // Photos go to a MyApp folder in the public Pictures directory, created if missing; each
        // name is IMG_ followed by the current millisecond count and .jpg.
        File outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        File outFile = new File(outDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Kept in the field so onActivityResult can return it when the camera app sends back no
        // Intent.
        imageUri = Uri.fromFile(outFile);


        // 获取图片
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        final PackageManager packageManager = getPackageManager();
        // Builds one explicit capture Intent per installed camera activity, each told to write its
        // photo to imageUri.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");


        // The gallery picker is the chooser's main target and the camera Intents are extra
        // entries; if no camera app exists, only the picker appears.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Methods called from page script under the name "android"; the WebView calls them off the
     * main thread, so UI work inside them is posted with runOnUiThread.
     */
    private class JSInterface {

        @JavascriptInterface
        public void Android_Pay(String json){
            // An empty argument does nothing; otherwise the goods type and id are read from the
            // JSON and sent with fixed values for the other parameters to create the order.
            if (TextUtils.isEmpty(json)) return;
            TestPayInfo  mTestPayInfo = new Gson().fromJson(json, new TypeToken<TestPayInfo>() {
            }.getType());
            NetApi.toSubscribe(RetrofitFactory.getInstance().API().androidPay("normalpay",2,mTestPayInfo.getGoods_type(),mTestPayInfo.getGoods_id(),1), new BaseObserver<PayInfo>(  WebviewActivity.this) {
                @Override
                protected void onSuccees(PayInfo mBaseBean) throws Exception {
                    // A nonzero retcode means the server refused the order; its message is shown
                    // and no payment starts.
                    if (mBaseBean.getRetcode()!=0){
                        ToastUtils.showShort(WebviewActivity.this,mBaseBean.getMsg());
                        return;
                    }

                    IWXAPI api = WXAPIFactory.createWXAPI(mContext.get(), null);
                    // A missing client only shows a toast; the request below is still built and
                    // sent.
                    if (!api.isWXAppInstalled()) {
                        ToastUtils.showShort(WebviewActivity.this, R.string.no_weixin);
                    }
                    // Saved before sending, so the success event posted later can be matched in
                    // onWeChatSuccess.
                    mPrepayId= mBaseBean.getWechat_params().getPrepayid();
                    api.registerApp(mBaseBean.getWechat_params().getAppid());
                    PayReq request = new PayReq();
                    request.appId = mBaseBean.getWechat_params().getAppid();
                    request.partnerId = mBaseBean.getWechat_params().getPartnerid();
                    request.prepayId = mBaseBean.getWechat_params().getPrepayid();;
                    request.nonceStr = mBaseBean.getWechat_params().getNoncestr();
                    request.timeStamp = mBaseBean.getWechat_params().getTimestamp();
                    // Fixed package value for the payment request; the other fields come from the
                    // server's signed parameters.
                    request.packageValue = "Sign=WXPay";
                    request.sign=mBaseBean.getWechat_params().getSign();
                    api.sendReq(request);
                }

                @Override
                protected void onFailure(Throwable e) throws Exception {
                }

                @Override
                public void onDispose(Disposable mDisposable) {

                }
            });


        }


        @JavascriptInterface
        public void Android_share(String json){

            // The popup must be created and shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The json argument is not read; the share link is built from the stored
                    // user's share code and mobile number.
                    if (shareClassButtomPopwindow!=null){
                        shareClassButtomPopwindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
                    }else {
                        shareClassButtomPopwindow = new ShareClassButtomPopwindow(WebviewActivity.this);
                        shareClassButtomPopwindow .setBillVisible(false);
                        //显示窗口
                        shareClassButtomPopwindow .showAtLocation(webView, Gravity.BOTTOM, 0, 0);
                        shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
                            @Override
                            public void setType(int type) {
                                // Type 1 shares the link card with scene 0 and type 2 with scene
                                // 1; any other type does nothing.
                                if (mLoginInfo == null) return;
                                if (type==1){

                                    ShareUtils.ShareContentWebpage scp=(ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(getString(R.string.follow_mine_your_super),getString(R.string.super_your_content),
                                            "http://prod.shareapp.example/h5/#/h5/App-Appraisal?channel=2"+getString(R.string.test_share,mLoginInfo.getShare_code(),mLoginInfo.getMobile()), BitmapUtils.getSourseBitmap(WebviewActivity.this, R.mipmap.ic_launcher));
                                    mShareManager.shareByWebchat(scp,0);

                                }else if (type==2){

                                    ShareUtils.ShareContentWebpage scp=(ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(getString(R.string.follow_mine_your_super),getString(R.string.super_your_content),
                                            "http://prod.shareapp.example/h5/#/h5/App-Appraisal?channel=2"+getString(R.string.test_share,mLoginInfo.getShare_code(),mLoginInfo.getMobile()), BitmapUtils.getSourseBitmap(WebviewActivity.this, R.mipmap.ic_launcher));
                                    mShareManager.shareByWebchat(scp,1);

                                }
                            }
                        });
                    }
                }
            });

        }

        @JavascriptInterface
        public void Android_invite(String json){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shareClassButtomPopwindow!=null){
                        shareClassButtomPopwindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
                    }else {
                        shareClassButtomPopwindow = new ShareClassButtomPopwindow(WebviewActivity.this);
                        shareClassButtomPopwindow .setBillVisible(false);
                        //显示窗口
                        shareClassButtomPopwindow .showAtLocation(webView, Gravity.BOTTOM, 0, 0);
                        shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
                            @Override
                            public void setType(int type) {
                                if (mLoginInfo == null) return;
                                if (type==1){
                                    ShareUtils.ShareContentWebpage scp=(ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(getString(R.string.follow_mine_your_super),getString(R.string.super_your_content),
                                            "http://prod.shareapp.example/h5/#/h5/App-Appraisal?channel=2"+getString(R.string.test_share,mLoginInfo.getShare_code(),mLoginInfo.getMobile()), BitmapUtils.getSourseBitmap(WebviewActivity.this, R.mipmap.ic_launcher));
                                    mShareManager.shareByWebchat(scp,0);
                                }else if (type==2){
                                    ShareUtils.ShareContentWebpage scp=(ShareUtils.ShareContentWebpage) mShareManager.getShareContentWebpag(getString(R.string.follow_mine_your_super),getString(R.string.super_your_content),
                                            "http://prod.shareapp.example/h5/#/h5/App-Appraisal?channel=2"+getString(R.string.test_share,mLoginInfo.getShare_code(),mLoginInfo.getMobile()), BitmapUtils.getSourseBitmap(WebviewActivity.this, R.mipmap.ic_launcher));
                                    mShareManager.shareByWebchat(scp,1);
                                }
                            }
                        });
                    }
                }
            });

        }

        @JavascriptInterface
        public void Android_poster_session_share(String json){
            // Shows the loading dialog that downloadPoster dismisses, then shares the image at the
            // JSON's url with type 1.
            CommonLoadingDialog.getInstance().show( WebviewActivity.this);
            TestPayInfo mTestPayInfo = new Gson().fromJson(json, new TypeToken<TestPayInfo>() {
            }.getType());
            downloadPoster(mTestPayInfo.getUrl(),1);
        }

        @JavascriptInterface
        public void Android_poster_timeline_share(String json){
            // Same as the session share, but with type 2.
            CommonLoadingDialog.getInstance().show( WebviewActivity.this);
            TestPayInfo mTestPayInfo = new Gson().fromJson(json, new TypeToken<TestPayInfo>() {
            }.getType());
            downloadPoster(mTestPayInfo.getUrl(),2);
        }



        @JavascriptInterface
        public void Android_poster_cache(String json){
            // The url is kept in mBillUrl because the download runs only after the permission flow
            // reaches openGalleryFinally.
            CommonLoadingDialog.getInstance().show( WebviewActivity.this);
            TestPayInfo mTestPayInfo = new Gson().fromJson(json, new TypeToken<TestPayInfo>() {
            }.getType());
            mBillUrl=mTestPayInfo.getUrl();

            openGallery();
        }

        @JavascriptInterface
        public void Android_withdraw_deposit(String mString){

            // The argument is ignored; onActivityResult handles the cash-out outcome under
            // IS_GO_CASH_OUT.
            startActivityForResult(new Intent(WebviewActivity.this, IncomeCashOutActivity.class),IS_GO_CASH_OUT);

        }
    }

}
