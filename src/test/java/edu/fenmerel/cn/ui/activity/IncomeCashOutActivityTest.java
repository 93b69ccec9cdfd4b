/*
 * Walks the withdrawal chain IncomeCashOutActivity, ConfirmCashOutActivity, CashPasswordActivity
 * and CashOutSuccessActivity. Each screen is started for a result by the one before, and each next
 * screen is built from the intent its predecessor started. Balances live in the server state and
 * are read through WithdrawalApi.account, so the tests check both what the screens show and what
 * the server recorded. open logs in and waits for the withdrawable amount, and confirm taps
 * through to the password screen. The cases are a full withdrawal closing the whole chain with
 * RESULT_OK, a wrong password, and a zero balance refused before any screen opens.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import stubserver.State;
import stubserver.WithdrawalApi;

/** Withdraw earnings: amount, confirm, withdrawal password, success (withdrawal.json users). */
@RunWith(RobolectricTestRunner.class)
public class IncomeCashOutActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static IncomeCashOutActivity open(String phone) {
        Backend.login(phone);
        IncomeCashOutActivity activity = Robolectric.buildActivity(IncomeCashOutActivity.class).setup().get();
        // The amount loads asynchronously and the field starts empty, so any text means it has
        // arrived.
        Backend.await(() -> text(activity, R.id.tv_can_income).length() > 0);
        return activity;
    }

    /** The password screen as the confirm screen opens it for the whole withdrawable amount. */
    private static ShadowActivity.IntentForResult confirm(IncomeCashOutActivity income) {
        // Tapping withdraw without editing an amount sends the whole withdrawable amount on, as
        // the 123.45 on the confirm screen below shows.
        income.findViewById(R.id.tv_cash_out).performClick();
        Intent toConfirm = shadowOf(income).getNextStartedActivityForResult().intent;
        ConfirmCashOutActivity confirm = Robolectric.buildActivity(ConfirmCashOutActivity.class, toConfirm).setup().get();
        confirm.findViewById(R.id.tv_confirm).performClick();
        return shadowOf(confirm).getNextStartedActivityForResult();
    }

    @Test
    public void theWholeBalanceGoesToTheCardWithThePassword() {
        IncomeCashOutActivity income = open("13500135001");
        State.User user = Backend.server().state().userByMobile("13500135001");
        assertEquals("123.45", text(income, R.id.tv_can_income));

        income.findViewById(R.id.tv_cash_out).performClick();
        ShadowActivity.IntentForResult toConfirm = shadowOf(income).getNextStartedActivityForResult();
        ConfirmCashOutActivity confirm = Robolectric.buildActivity(ConfirmCashOutActivity.class, toConfirm.intent).setup().get();
        // The card is shown by bank name, with its number masked to the first four and last four
        // digits.
        assertEquals("中国工商银行(6222****1234)", text(confirm, R.id.tv_name));
        assertEquals("123.45", text(confirm, R.id.tv_amount));

        confirm.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult toPassword = shadowOf(confirm).getNextStartedActivityForResult();
        // The confirm screen opens the password screen with type 2.
        assertEquals(2, toPassword.intent.getIntExtra("type", 0));
        CashPasswordActivity password = Robolectric.buildActivity(CashPasswordActivity.class, toPassword.intent).setup().get();
        ((TextView) password.findViewById(R.id.et_code)).setText("135790");
        Backend.await(() -> shadowOf(password).peekNextStartedActivityForResult() != null);

        // The 123.45 shown becomes a record of 12345, so records hold hundredths, and the balance
        // drops to 0.
        assertEquals(0.0, WithdrawalApi.account(user).balance, 0);
        assertEquals(12345.0, WithdrawalApi.account(user).records.get(0).money, 0);
        ShadowActivity.IntentForResult toSuccess = shadowOf(password).getNextStartedActivityForResult();
        CashOutSuccessActivity success = Robolectric.buildActivity(CashOutSuccessActivity.class, toSuccess.intent).setup().get();
        // The success screen repeats the amount with a ¥ sign.
        assertEquals("¥123.45", text(success, R.id.tv_amount));

        // "done" closes each screen of the flow with RESULT_OK, back to the caller of the first
        success.findViewById(R.id.tv_over).performClick();
        shadowOf(password).receiveResult(toSuccess.intent, Activity.RESULT_OK, null);
        shadowOf(confirm).receiveResult(toPassword.intent, Activity.RESULT_OK, null);
        shadowOf(income).receiveResult(toConfirm.intent, Activity.RESULT_OK, null);
        // Each screen finishes only once the OK from the screen after it is delivered, so results
        // are passed back from the innermost outward.
        assertTrue(password.isFinishing() && confirm.isFinishing() && income.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(income).getResultCode());
    }

    @Test
    public void aWrongPasswordIsShownUnderTheCodeAndKeepsTheBalance() {
        IncomeCashOutActivity income = open("13500135002");
        State.User user = Backend.server().state().userByMobile("13500135002");
        // The balance is read first to show that a failed password moves no money.
        double before = WithdrawalApi.account(user).balance;
        CashPasswordActivity password = Robolectric.buildActivity(CashPasswordActivity.class, confirm(income).intent).setup().get();

        ((TextView) password.findViewById(R.id.et_code)).setText("000000");
        // The error appears in tv_hint under the code field, not as a toast, and the screen stays
        // open for another try.
        Backend.await(() -> text(password, R.id.tv_hint).length() > 0);
        assertEquals("提现密码错误，请重新输入", text(password, R.id.tv_hint));
        assertFalse(password.isFinishing());
        assertEquals(before, WithdrawalApi.account(user).balance, 0);
    }

    @Test
    public void withNothingToWithdrawTheConfirmScreenIsNotOpened() {
        IncomeCashOutActivity income = open("13500135003");
        assertEquals("0.00", text(income, R.id.tv_can_income));

        income.findViewById(R.id.tv_cash_out).performClick();
        // A zero balance is refused with the you_can_cash_money toast, and no screen is started.
        assertEquals(income.getString(R.string.you_can_cash_money), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(income).getNextStartedActivity());
    }
}
