/*
 * Covers buying and activating the VIP through VIPCenterFragment. After each step it checks the
 * screen, the local LoginInfo row and the backend's user record. open() logs in, adds the fragment
 * and waits until tv_money shows the given text. pay() picks a row in the payment sheet, confirms,
 * and returns the order WebPayApi recorded, located by the order count taken before the click. The
 * Alipay path runs through PayTask against the backend. The WeChat path ends with a message sent
 * to WXPayEntryActivity the way the WeChat app would send it.
 */
package edu.fenmerel.cn.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.wxapi.WXPayEntryActivity;
import stubserver.State;
import stubserver.VipApi;
import stubserver.WebPayApi;

/** Buy the VIP year card with Alipay or WeChat Pay, or (agents) activate it with a card; a member sees the days left. */
@RunWith(RobolectricTestRunner.class)
public class VIPCenterFragmentTest {

    /** The VIP tab of the logged-in phone, as MainActivity's pager holds it, once it shows that money (price or days). */
    private static View open(String phone, String money) {
        // The fragment is added only after the login, so whatever it loads belongs to this phone.
        Backend.login(phone);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VIPCenterFragment fragment = new VIPCenterFragment();
        // commitNow creates the fragment's view synchronously, so getView is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // What tv_money shows depends on the state. A non-member sees the price "365.00", while a
        // member sees a day count such as "365".
        Backend.await(() -> money.equals(Screens.text(root, R.id.tv_money)));
        return root;
    }

    /** Picks a payment row in the sheet and pays; returns the order the stand-in made. */
    private static WebPayApi.Order pay(PopupWindow sheet, int row) {
        // The new order is expected at index before, which holds only if orders are appended in
        // creation order.
        int before = WebPayApi.orders().size();
        sheet.getContentView().findViewById(row).performClick();
        sheet.getContentView().findViewById(R.id.tv_pay_for).performClick();
        Backend.await(() -> WebPayApi.orders().size() > before);
        return WebPayApi.orders().get(before);
    }

    private static LoginInfo stored() {
        // greenDAO's unique() returns null for no row and throws when more than one matches. The
        // tests therefore rely on a single stored user.
        return DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
    }

    @Test
    public void anAlipayOrderLeftUnpaidChangesNothingAndAPaidOneMakesTheLearnerAMember() {
        String phone = "13600136101";
        View root = open(phone, "365.00");
        root.findViewById(R.id.tv_limit_pay).performClick();
        PopupWindow sheet = Screens.latestPopup();
        assertEquals("365.00", Screens.text(sheet.getContentView(), R.id.tv_all_money));

        // the buyer leaves Alipay's cashier without paying
        WebPayApi.Order unpaid = pay(sheet, R.id.rl_ali);
        // Paytype 1 and goodsId "1" identify the Alipay row and the year card in the order the app
        // created.
        assertEquals(1, unpaid.paytype);
        assertEquals("1", unpaid.goodsId);
        // First the cashier's answer must be recorded on the order.
        Backend.await(() -> unpaid.cashierAnswer != null);
        // A further 300 ms of wall-clock time lets the app act on that answer. Without this wait,
        // the "nothing changed" checks below could pass before the result reached the screen.
        long answered = System.currentTimeMillis() + 300;   // the answer's way back to the app
        Backend.await(() -> System.currentTimeMillis() > answered);
        assertEquals("6001", unpaid.cashierAnswer);
        assertFalse(unpaid.paid);
        // An unpaid answer leaves the payment sheet open, so the same sheet is reused for the
        // second attempt.
        assertTrue(sheet.isShowing());
        // Both sides must stay unchanged: level 0 on the server and auth_view 0 locally.
        assertEquals(0, Backend.server().state().userByMobile(phone).level);
        assertEquals(0, stored().getAuth_view());
        assertEquals("365.00", Screens.text(root, R.id.tv_money));

        // this time the buyer pays: the re-login brings the new level and the days left
        WebPayApi.alipayBuyerPays(phone);
        WebPayApi.Order paid = pay(sheet, R.id.rl_ali);
        // The sheet must close and the stored level must reach 7. Only then does the page switch
        // to the day count.
        Backend.await(() -> !sheet.isShowing() && stored().getLevel() == 7);
        Backend.await(() -> "365".equals(Screens.text(root, R.id.tv_money)));
        assertTrue(paid.paid);
        assertEquals(1, Backend.server().state().userByMobile(phone).auth_view);
        assertEquals(1, stored().getAuth_view());
        // A member's button reads limit_free, and the validity line becomes visible.
        assertEquals(root.getContext().getString(R.string.limit_free), Screens.text(root, R.id.tv_limit_pay));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_validity).getVisibility());
    }

    @Test
    public void aWeChatPaymentTheWeChatAppReportsPaidRefreshesTheMembership() {
        String phone = "13600136102";
        View root = open(phone, "365.00");
        root.findViewById(R.id.tv_limit_pay).performClick();
        PopupWindow sheet = Screens.latestPopup();
        WebPayApi.Order order = pay(sheet, R.id.rl_weixin);
        // Paytype 2 marks the WeChat row.
        assertEquals(2, order.paytype);
        // Robolectric has no WeChat app installed, so the no_weixin toast is expected. The order
        // still exists on the backend.
        Backend.await(() -> root.getContext().getString(R.string.no_weixin).equals(Screens.toast()));
        // Nothing is paid yet, so the stored level is still 0.
        assertEquals(0, stored().getLevel());

        // WeChat's server tells the backend, and the WeChat app hands the result to the pay entry
        WebPayApi.markPaid(order);
        // The response carries this order's prepayId, and errCode 0 for success.
        PayResp resp = new PayResp();
        resp.prepayId = order.prepayId;
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The same token goes into the bundle and the args. MMessageActV2 then delivers the bundle
        // as an intent to WXPayEntryActivity.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "edu.fenmerel.cn";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The intent MMessageActV2 started is taken from the shadow application and built into
        // WXPayEntryActivity by hand, since Robolectric does not launch it.
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup();

        Backend.await(() -> "365".equals(Screens.text(root, R.id.tv_money)));
        assertFalse(sheet.isShowing());
        // The latest popup is now a different, showing popup, while the sheet itself is closed.
        assertTrue(Screens.latestPopup().isShowing());   // the success popup
        assertEquals(7, stored().getLevel());
        assertEquals(7, Backend.server().state().userByMobile(phone).level);
    }

    @Test
    public void anAgentActivatesTheVipWithACardNumberAndPassword() {
        String phone = "13600136001";   // vip.json: an agent (level 2) without the VIP
        View root = open(phone, "365.00");
        // the career tab quotes its first teacher under her own title
        root.findViewById(R.id.tv_position).performClick();
        assertEquals("李老师", Screens.text(root, R.id.tv_image_title));
        assertTrue(Screens.text(root, R.id.tv_image_describe).startsWith("人力资源总监："));
        TextView button = root.findViewById(R.id.tv_limit_pay);
        // An agent without the VIP gets the limit_activation text instead of a price button.
        assertEquals(root.getContext().getString(R.string.limit_activation), button.getText().toString());

        button.performClick();
        PopupWindow activation = Screens.latestPopup();
        // The activation popup's confirm opens a second popup for the card number and password.
        activation.getContentView().findViewById(R.id.tv_pay_for).performClick();
        PopupWindow code = Screens.latestPopup();
        View content = code.getContentView();
        // The account is shown in groups of 3, 4 and 4 digits: "13600136001" reads "136 0013
        // 6001".
        assertEquals("激活账号：136 0013 6001", Screens.text(content, R.id.tv_account));

        ((TextView) content.findViewById(R.id.et_card_number)).setText("VIP1000000101");
        ((TextView) content.findViewById(R.id.et_card_password)).setText("36518201");
        content.findViewById(R.id.tv_confirm).performClick();

        Backend.await(() -> "365".equals(Screens.text(root, R.id.tv_money)));
        assertFalse(code.isShowing());
        assertFalse(activation.isShowing());
        // Activation consumes the card on the backend, so the same number cannot be used again.
        assertTrue(VipApi.used("VIP1000000101"));
        State.User user = Backend.server().state().userByMobile(phone);
        assertEquals(1, user.auth_view);
        // Activation grants auth_view but leaves the agent's level at 2.
        assertEquals(2, user.level);
        assertEquals(1, stored().getAuth_view());
        assertEquals(root.getContext().getString(R.string.limit_free), button.getText().toString());
    }

    @Test
    public void theSeededMemberSeesTheDaysLeft() {
        // role_expired_at is a local date-time without a zone, so it is read in the system zone.
        String expires = Backend.server().state().userByMobile("13800138000").role_expired_at;   // data.json
        // toDays truncates. An expiry 400.5 days ahead gives 400, which is the text open() waits
        // for.
        long days = Duration.between(Instant.now(), LocalDateTime.parse(expires).atZone(ZoneId.systemDefault())).toDays();
        View root = open("13800138000", String.valueOf(days));
        assertEquals(root.getContext().getString(R.string.limit_free), Screens.text(root, R.id.tv_limit_pay));
    }
}
