/*
 * Runs WeChat login end to end. A SendAuth.Resp is fed to WXEntryActivity, and the result string
 * it posts on EventBus is caught by LoginScreen. A "band,<openid>" result leads to
 * WxBandPhoneActivity and then InputCodeActivity, where the code read from the backend completes
 * the binding and the login. setUp clears ConstantUtils.SESSIONID and registers the subscriber;
 * tearDown unregisters it. The second login reuses the same WeChat code and then expects "main",
 * with the session in the database, in ConstantUtils and in share_data.
 */
package edu.fenmerel.cn.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenbetec.base.Common.ConstantUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.ui.activity.InputCodeActivity;
import edu.fenmerel.cn.ui.activity.WxBandPhoneActivity;
import stubserver.StubServer;

/** Log in with WeChat; a WeChat account without a phone binds one first. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Stands in for LoginActivity's subscriber (LoginActivity is not in the build yet). */
    public static class LoginScreen {
        /**
         * Holds the last string posted. weChatAnswers clears it before each answer.
         */
        String result;

        /**
         * EventBus delivers this on the main thread, so the result arrives only while the main
         * looper runs.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onWeChatSuccess(String result) {
            this.result = result;
        }
    }

    private final LoginScreen login = new LoginScreen();
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.server();
        // Cleared so that no session left from an earlier test goes with the requests.
        ConstantUtils.SESSIONID = "";
        // EventBus needs a public class with a public @Subscribe method, which is why LoginScreen
        // is a public static class.
        EventBus.getDefault().register(login);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(login);
    }

    /** What the WeChat app hands back after the user allowed the login. */
    private String weChatAnswers(String code) {
        // Cleared so the wait below can only end on this answer's post.
        login.result = null;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "fenmerel";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // onResp is called directly on the built activity instead of through the WeChat SDK's
        // intent handling.
        entry.onResp(resp);
        Backend.await(() -> login.result != null);
        // The entry screen must finish itself after posting its result.
        assertTrue(entry.isFinishing());
        return login.result;
    }

    /** WxBandPhoneActivity with the open id, as LoginActivity starts it on "band,<openid>". */
    private WxBandPhoneActivity bandScreen(String posted) {
        // The open id is everything after the first comma: "band,abc" gives "abc".
        Intent intent = new Intent().putExtra("open_id", posted.split(",")[1]);
        return Robolectric.buildActivity(WxBandPhoneActivity.class, intent).setup().get();
    }

    /** Types the phone, asks for the code and opens the code screen it starts. */
    private InputCodeActivity sendCode(WxBandPhoneActivity band, String phone) {
        ((TextView) band.findViewById(R.id.et_phone)).setText(phone);
        band.findViewById(R.id.tv_get_code).performClick();
        ShadowActivity shadow = shadowOf(band);
        // The code screen is expected to be started for a result, so
        // peekNextStartedActivityForResult is the call that sees it.
        Backend.await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent next = shadow.getNextStartedActivityForResult().intent;
        // The code screen must be started with type 4.
        assertEquals(4, next.getIntExtra("type", 0));
        return Robolectric.buildActivity(InputCodeActivity.class, next).setup().get();
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneAndThenLogsInDirectly() {
        // An eight-digit number, used with +852 chosen below.
        String phone = "51230301";
        // nanoTime gives a code the backend has not seen, so the first answer comes from a WeChat
        // account with no phone yet.
        String code = "wx_code_" + System.nanoTime();
        String posted = weChatAnswers(code);
        assertTrue(posted, posted.startsWith("band,"));
        // No user row may be stored before the phone is bound.
        assertNull(DBHelper.getInstance().getUserInfoDao().queryBuilder().unique());

        WxBandPhoneActivity band = bandScreen(posted);
        TextView mcc = band.findViewById(R.id.tv_phone_first);
        mcc.performClick();
        PopupWindow countries = Screens.latestPopup();
        RecyclerView list = countries.getContentView().findViewById(R.id.rv_content);
        Rows.row(list, 1).performClick();   // 中国香港+852
        assertEquals("+852", mcc.getText().toString());
        // Choosing a country must also close the list.
        assertFalse(countries.isShowing());

        InputCodeActivity codeScreen = sendCode(band, phone);
        ((TextView) codeScreen.findViewById(R.id.et_code)).setText(server.state().lastCode(phone, "MLOGIN"));
        Backend.await(codeScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).getResultCode());
        LoginInfo stored = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        assertEquals(phone, stored.getMobile());
        // The mcc is stored as "852", without the plus sign the screen shows.
        assertEquals("852", stored.getMcc());
        // The open id from the first answer becomes the backend user's wechat_unionid, which is
        // what lets the second login skip binding.
        assertEquals(posted.split(",")[1], server.state().userByMobile(phone).wechat_unionid);

        // the same WeChat account now logs straight in
        DBHelper.getInstance().getUserInfoDao().deleteAll();
        ConstantUtils.SESSIONID = "";
        assertEquals("main", weChatAnswers(code));
        stored = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        assertEquals(phone, stored.getMobile());
        assertTrue(ConstantUtils.SESSIONID.startsWith("sessionid="));
        assertEquals(ConstantUtils.SESSIONID, stored.getSessionid());
        // The same session must also be kept in the share_data preferences under hasSessionID.
        assertEquals(ConstantUtils.SESSIONID, band.getSharedPreferences("share_data", Context.MODE_PRIVATE)
                .getString("hasSessionID", null));
    }

    @Test
    public void aWrongCodeBindsNothing() {
        String phone = "13700030302";
        WxBandPhoneActivity band = bandScreen(weChatAnswers("wx_code_" + System.nanoTime()));
        InputCodeActivity codeScreen = sendCode(band, phone);
        // The wrong code is chosen so it differs from the real one whatever the backend sent.
        String wrong = server.state().lastCode(phone, "MLOGIN").equals("000000") ? "111111" : "000000";

        ((TextView) codeScreen.findViewById(R.id.et_code)).setText(wrong);
        // The wait ends on the first toast, which must be the wrong-code message.
        Backend.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(codeScreen.isFinishing());
        // No user may exist for this phone on the backend, and none in the local database.
        assertNull(server.state().userByMobile(phone));
        assertNull(DBHelper.getInstance().getUserInfoDao().queryBuilder().unique());
    }
}
