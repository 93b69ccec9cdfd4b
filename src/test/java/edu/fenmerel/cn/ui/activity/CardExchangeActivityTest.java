/*
 * Tests the VIP card redemption screen against the backend's card data. A valid number and
 * password redeem the card, open the success hint for a result, and raise the user's level both on
 * the server and in the local database. A card already used, or a wrong number and password, shows
 * the server's message and changes nothing. open() logs in before building the screen so it is
 * created with that user; type() fills both fields, which drive the exchange button's enabled
 * state and the error line.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import stubserver.State;
import stubserver.VipApi;

/** Redeem a VIP card with its number and password, as MineFragment's card row opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class CardExchangeActivityTest {

    private static CardExchangeActivity open(String phone) {
        // Must come before the activity is built, so the screen starts with this user logged in.
        Backend.login(phone);
        return Robolectric.buildActivity(CardExchangeActivity.class).setup().get();
    }

    private static void type(Activity activity, String number, String password) {
        ((TextView) activity.findViewById(R.id.et_card_number)).setText(number);
        ((TextView) activity.findViewById(R.id.et_card_password)).setText(password);
    }

    @Test
    public void aRedeemedCardOpensTheSuccessPageAndMakesTheLearnerAMember() {
        String phone = "13600136201";
        CardExchangeActivity activity = open(phone);
        View exchange = activity.findViewById(R.id.tv_exchange);
        type(activity, "VIP1000000102", "");
        assertFalse(exchange.isEnabled());   // both fields are needed
        type(activity, "VIP1000000102", "36518202");
        assertTrue(exchange.isEnabled());

        exchange.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The redemption answer comes back asynchronously, and the success page is started for a
        // result, so the wait uses the for-result peek.
        Backend.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(AddSuccessHintActivity.class.getName(), next.intent.getComponent().getClassName());
        // The success page is opened with type 1.
        assertEquals(1, next.intent.getIntExtra("type", 0));
        assertTrue(VipApi.used("VIP1000000102"));
        State.User user = Backend.server().state().userByMobile(phone);
        assertEquals(1, user.auth_view);
        assertEquals(7, user.level);
        // The new level is also written to the local user table; unique() expects exactly one user
        // row there.
        assertEquals(7, DBHelper.getInstance().getUserInfoDao().queryBuilder().unique().getLevel());

        AddSuccessHintActivity success = Robolectric.buildActivity(AddSuccessHintActivity.class, next.intent).setup().get();
        success.findViewById(R.id.tv_experience).performClick();
        assertTrue(success.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        // Robolectric does not deliver results between screens, so RESULT_OK is fed back by hand
        // to show the exchange screen closes once the success page reports it.
        shadow.receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUsedOrWrongCardShowsTheServersMessage() {
        Backend.login("13600136202");   // another account has used this card
        // Redeeming the card directly through the API under another account marks it used before
        // this screen sees it; blockingFirst waits for that answer.
        RetrofitFactory.getInstance().API().activation("activation", "VIP1000000103", "36518203").blockingFirst();
        CardExchangeActivity activity = open("13600136203");

        type(activity, "VIP1000000103", "36518203");
        activity.findViewById(R.id.tv_exchange).performClick();
        Backend.await(() -> "该卡已被使用".equals(Screens.toast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error).getVisibility());

        type(activity, "VIP1000000104", "00000000");
        // New input hides the error line again, so the check after the next click shows it coming
        // back.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_error).getVisibility());
        activity.findViewById(R.id.tv_exchange).performClick();
        Backend.await(() -> "卡号或卡密错误".equals(Screens.toast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error).getVisibility());
        // A wrong pair leaves the card unused, the user's auth_view at 0, and no success page
        // started.
        assertFalse(VipApi.used("VIP1000000104"));
        assertEquals(0, Backend.server().state().userByMobile("13600136203").auth_view);
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());
    }
}
