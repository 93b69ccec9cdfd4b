/*
 * Opens a member course card from the Study tab's course list and checks its price header, its
 * three picture tabs, three payment attempts through the pay sheet, and the share poster. pay() is
 * the shared step: it notes how many orders WebPayApi holds, submits a payment and waits for
 * exactly the next one. The orders must therefore be made one at a time, in the order the test
 * expects. The Alipay outcome depends on WebPayApi: the first cashier attempt ends unpaid, and
 * alipayBuyerPays makes the following one succeed.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.ui.fragment.CourseListFragment;
import edu.fenmerel.cn.utils.TimeUtils;
import stubserver.WebPayApi;

/** A member course's card: its picture tabs, buying it (WeChat, Alipay), its share poster. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailActivityTest {

    /** Picks a payment row in the sheet and pays; the order the stand-in made. */
    private static WebPayApi.Order pay(PopupWindow sheet, int row) {
        // Counting first lets the new order be read by index: with two orders already recorded,
        // the new one is orders().get(2).
        int before = WebPayApi.orders().size();
        // row is a view id in the sheet, rl_weixin or rl_ali, and picks the payment method before
        // tv_pay_for submits.
        sheet.getContentView().findViewById(row).performClick();
        sheet.getContentView().findViewById(R.id.tv_pay_for).performClick();
        Backend.await(() -> WebPayApi.orders().size() > before);
        // Relies on this payment being the only one to add an order while waiting; an order from
        // elsewhere would be returned in its place.
        return WebPayApi.orders().get(before);
    }

    @After
    public void tearDown() {
        MineStart.close();
    }

    @Test
    public void showsTheCardsTabsSellsItAndMakesItsPoster() {
        String phone = "13700014107";
        MainActivity main = MineStart.main(phone);
        main.findViewById(R.id.id_tab_study).performClick();
        RecyclerView courses = Screens.fragment(main.getSupportFragmentManager(), CourseListFragment.class, f -> true)
                .getView().findViewById(R.id.rv_course);
        // Row 1 is clicked, so the list must hold at least two rows.
        Backend.await(() -> courses.getAdapter().getItemCount() > 1);
        Rows.row(courses, 1).performClick();
        CardDetailActivity card = MineStart.open(CardDetailActivity.class);
        View page = card.getWindow().getDecorView();
        // The title comes from the backend; once it is shown, the price fields asserted next have
        // been filled by the same load.
        Backend.await(() -> "高效沟通的十堂课".equals(Screens.text(page, R.id.tv_title)));
        assertEquals("99.00", Screens.text(page, R.id.tv_charge));
        assertEquals("原价:¥199.00", Screens.text(page, R.id.tv_pre_change));

        // three picture tabs; the first shows two pictures, the second one
        GridView tabs = card.findViewById(R.id.gv_title);
        RecyclerView pictures = card.findViewById(R.id.rv_content);
        assertEquals(3, tabs.getAdapter().getCount());
        assertEquals(2, pictures.getAdapter().getItemCount());
        View rights = tabs.getAdapter().getView(1, null, tabs);
        assertEquals("会员权益", Screens.text(rights, R.id.tv_title));
        // Position 1 switches the picture list to the second tab's pictures.
        tabs.performItemClick(rights, 1, 1);
        assertEquals(1, pictures.getAdapter().getItemCount());

        // WeChat is not installed here: the order is made and the screen says so
        card.findViewById(R.id.tv_add).performClick();
        PopupWindow sheet = Screens.latestPopup();
        WebPayApi.Order wechat = pay(sheet, R.id.rl_weixin);
        // paytype is 2 for the WeChat row and 1 for the Alipay row; goodsId "101" is the card, the
        // same id later passed to the success and poster screens.
        assertEquals(2, wechat.paytype);
        assertEquals("101", wechat.goodsId);
        Backend.await(() -> card.getString(R.string.no_weixin).equals(Screens.toast()));
        // Alipay's cashier is left without paying: nothing changes
        WebPayApi.Order alipay = pay(sheet, R.id.rl_ali);
        assertEquals(1, alipay.paytype);
        Backend.await(() -> alipay.cashierAnswer != null);
        assertEquals("6001", alipay.cashierAnswer);
        // The unpaid attempt leaves the sheet open and the user's level at 0 on the server.
        assertFalse(alipay.paid);
        assertTrue(sheet.isShowing());
        assertEquals(0, Backend.server().state().userByMobile(phone).level);
        // this time the buyer pays: the card's year as a super member, kept by the screen
        WebPayApi.alipayBuyerPays(phone);
        WebPayApi.Order paid = pay(sheet, R.id.rl_ali);
        // A successful payment starts another screen, and waiting for that start keeps paid from
        // being read before the flow has finished.
        Backend.await(() -> org.robolectric.Shadows.shadowOf(card).peekNextStartedActivity() != null);
        assertTrue(paid.paid);
        assertEquals(101, MineStart.next(PaySuccessActivity.class).getIntExtra("id", 0));
        // mLoginInfo is private, so it is read by reflection; checking the screen's own copy shows
        // the screen itself took the new membership, not only the server.
        LoginInfo user = ReflectionHelpers.getField(card, "mLoginInfo");
        // Level 9, auth_view 1, and 365 days left on the role's expiry; the long literal matches
        // DateChangeVipDay's type so the lists compare equal.
        assertEquals(List.of(9, 1, 365L), List.of(user.getLevel(), user.getAuth_view(), TimeUtils.DateChangeVipDay(user.getRole_expired_at())));

        // the card's poster from the share sheet
        sheet.dismiss();
        card.findViewById(R.id.iv_right).performClick();
        Screens.latestPopup().getContentView().findViewById(R.id.ll_bill).performClick();
        Backend.await(() -> org.robolectric.Shadows.shadowOf(card).peekNextStartedActivity() != null);
        Intent poster = MineStart.next(ShareBillActivity.class);
        assertEquals(101, poster.getIntExtra("id", 0));
        // The image path must name an existing file, so the poster is written to disk before
        // ShareBillActivity is started.
        assertTrue(new File(poster.getStringExtra("uri_image")).isFile());
    }
}
