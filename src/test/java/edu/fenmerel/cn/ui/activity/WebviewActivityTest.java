/*
 * Exercises WebviewActivity under Robolectric by starting it with "url" and "type" extras and
 * checking its title, loaded URL, started activities, toasts and dialogs. The assessment-page
 * tests log in through Backend, build the page URL from the test_url resource, and then call the
 * WebView's "android" JavaScript interface through callBridge. This mimics the page script. The
 * pay test also carries a WeChat pay response into WXPayEntryActivity and expects the original
 * page to receive the paySuccess script. WebPayApi and FilesApi stand in on the server side,
 * recording orders and serving poster files.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.utils.DESUtils;
import edu.fenmerel.cn.wxapi.WXPayEntryActivity;
import stubserver.FilesApi;
import stubserver.WebPayApi;

/** A web page opened by its callers; the assessment page and its "android" bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /** Calls a method of the page bridge as the page's JavaScript would. */
    private static void callBridge(WebviewActivity activity, String method, String json) throws Exception {
        // The bridge is looked up by the interface name the activity registered on its WebView.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("android");
        // getMethod only finds public methods with a single String parameter, so a bridge method
        // with any other signature fails here with NoSuchMethodException.
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
    }

    /** The assessment page as HomeFragment opens it (type 4, session id encrypted with DESUtils). */
    private static WebviewActivity openTest(String phone) throws Exception {
        LoginInfo user = Backend.login(phone);
        // The page URL carries the DES-encrypted session id and the mobile number. The pay test
        // later checks for "mobile=" in the loaded URL.
        String url = "https://prod.example/" + RuntimeEnvironment.getApplication()
                .getString(R.string.test_url, DESUtils.encrypt(user.getSessionid()), user.getMobile());
        // setup() drives the activity through create, start and resume, so the WebView has loaded
        // the URL by the time it is returned.
        return Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("url", url).putExtra("type", 4)).setup().get();
    }

    @Test
    public void aBannerLinkShowsItsPageUnderItsTitleAndBackLeaves() {
        String url = "https://prod.example/activity/spring.html";
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("url", url).putExtra("type", 3)).setup().get();

        // With type 3 the header shows the action string rather than a page-specific title.
        assertEquals(activity.getString(R.string.action), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePagePaysWithWeChatAndHearsThePaidResult() throws Exception {
        WebviewActivity activity = openTest("13500135011");
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl().contains("mobile=13500135011"));

        // The order count is taken before the call, so the new order is found at index before no
        // matter how many orders earlier tests left on the stub server.
        int before = WebPayApi.orders().size();
        callBridge(activity, "Android_Pay", "{\"goods_type\":\"3\",\"goods_id\":\"8\"}");
        // The order is placed asynchronously, so the test polls until the stub sees it. It then
        // polls for the no_weixin toast that follows.
        Backend.await(() -> WebPayApi.orders().size() > before);
        Backend.await(() -> activity.getString(R.string.no_weixin).equals(ShadowToast.getTextOfLatestToast()));
        WebPayApi.Order order = WebPayApi.orders().get(before);
        assertEquals("8", order.goodsId);
        // The order must keep goods_id "8" from the bridge JSON and be recorded with paytype 2.
        assertEquals(2, order.paytype);

        // the WeChat app hands the paid result to the app's pay entry screen
        PayResp resp = new PayResp();
        // The prepay id ties this response back to the order the page just created. errCode 0
        // marks it as paid.
        resp.prepayId = order.prepayId;
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The same token string is set both in the bundle and in args.token, so both parts of the
        // SDK message carry it.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "edu.fenmerel.cn";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric records the started activity instead of launching it, so the test picks up
        // that intent and builds the entry screen from it.
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();

        assertTrue(entry.isFinishing());
        // The entry screen closes once the result is passed on, and the still-open page is told
        // through a javascript: URL.
        assertEquals("javascript:paySuccess()", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void thePageSharesSavesItsPosterAndOpensCashOut() throws Exception {
        WebviewActivity activity = openTest("13500135012");

        callBridge(activity, "Android_share", "{}");
        // Android_share opens a popup sheet. Tapping its WeChat row ends in the no_weixin toast.
        View sheet = Screens.latestPopup().getContentView();
        sheet.findViewById(R.id.ll_weixin).performClick();
        assertEquals(activity.getString(R.string.no_weixin), ShadowToast.getTextOfLatestToast());

        // Storage permissions are granted first, so saving the poster goes ahead instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a poster that can't be fetched closes the loading dialog
        callBridge(activity, "Android_poster_cache", "{\"url\":\"" + Backend.server().baseUrl() + "no-such-poster.png\"}");
        // The newest dialog right after the call is the loading dialog. It closes asynchronously
        // once the fetch fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Backend.await(() -> !loading.isShowing());

        callBridge(activity, "Android_poster_cache", "{\"url\":\"" + FilesApi.url(Backend.server(), "poster.png") + "\"}");
        // A poster the stub can serve ends in the image_protect toast.
        Backend.await(() -> activity.getString(R.string.image_protect).equals(ShadowToast.getTextOfLatestToast()));

        // Android_withdraw_deposit is called with an empty string and starts IncomeCashOutActivity
        // for a result.
        callBridge(activity, "Android_withdraw_deposit", "");
        assertEquals(IncomeCashOutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theBridgePageKeepsToItsOwnSiteAndItsSecureScripts() throws Exception {
        WebviewActivity activity = openTest("13500135013");
        WebView web = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());

        // A same-site link is handled by the client itself and loaded into the same WebView, so it
        // becomes the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://prod.example/h5/next.html"));
        assertEquals("https://prod.example/h5/next.html", shadowOf(web).getLastLoadedUrl());

        // a link to another site opens in the browser, away from the bridge
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page.html"));
        // The last loaded URL is unchanged, which shows the other site never reached the WebView.
        assertEquals("https://prod.example/h5/next.html", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/page.html", browser.getDataString());
    }

    @Test
    public void aCancelledPhotoPickHandsTheSignPageNoFile() {
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("url", "https://esign.example/contract").putExtra("type", 6)).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // A one-element array lets the lambda write the result. It starts as an empty array, so a
        // null afterwards proves the callback ran with null.
        Uri[][] picked = {new Uri[0]};
        // Passing null for the chooser params still makes the activity start a picker for a
        // result.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with no data must be passed to the page's callback as null.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }
}
