/*
 * Covers the bank card reached from the account screen. Adding a card goes from the empty list to
 * the input screen, then to a contract web page whose sign link binds the card. Changing a card
 * goes from the list to a new card number, then to the bank phone's SMS code, and the list
 * reloads. Screens are built from each started-for-result intent. Results travel back by hand, and
 * each outcome is checked both on the screen and in the server's withdrawal account.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import stubserver.WithdrawalApi;

/** Add my bank card (with the e-contract) or change it, as AccountSafeActivity opens the list. */
@RunWith(RobolectricTestRunner.class)
public class BankListActivityTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the text key by key, as the user would (the fields group digits while typing). */
    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static <T extends Activity> T open(Class<T> type, IntentForResult started) {
        // Fails if the started intent targets a different screen than the one about to be built.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private static BankListActivity openList() {
        BankListActivity list = Robolectric.buildActivity(BankListActivity.class).setup().get();
        // The list has loaded when either the add button (no card) or the card row is visible.
        Backend.await(() -> list.findViewById(R.id.tv_add_bank).getVisibility() == View.VISIBLE
                || list.findViewById(R.id.rl_bank).getVisibility() == View.VISIBLE);
        return list;
    }

    private static WithdrawalApi.Account account(String phone) {
        return WithdrawalApi.account(Backend.server().state().userByMobile(phone));
    }

    /** What the web view fetches for an address. */
    private static String fetch(String url) throws Exception {
        // Bodies with status 400 or more are read from the error stream, so the page text is
        // returned in either case.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aCardFilledInAndSignedInTheContractIsTheCardListed() throws Exception {
        String phone = "13700000601";
        Backend.login(phone);
        BankListActivity list = openList();
        // With no card yet the list shows the first-card hint.
        assertEquals(list.getString(R.string.first_bank_list_hint), text(list, R.id.tv_hint));

        list.findViewById(R.id.tv_add_bank).performClick();
        InputBankActivity input = open(InputBankActivity.class, shadowOf(list).getNextStartedActivityForResult());
        // The input screen fills in the user's phone itself.
        assertEquals(phone, text(input, R.id.et_phone));
        type(input, R.id.et_name, "张三");
        type(input, R.id.et_certificate, "11010119900307123X");
        type(input, R.id.et_bank_code, "6222021234567890");
        // The certificate is grouped 4-4-4-6 and the card number 4-4-4-4.
        assertEquals("1101 0119 9003 07123X", text(input, R.id.et_certificate));
        assertEquals("6222 0212 3456 7890", text(input, R.id.et_bank_code));
        // Confirm stays disabled until the certificate type is chosen.
        assertFalse(input.findViewById(R.id.tv_confirm).isEnabled());
        input.findViewById(R.id.tv_certificate_type).performClick();
        // Picks the first option of the picker and confirms it; that option is the resident ID
        // card.
        Screens.pick("确定", 0);
        assertEquals("居民身份证", text(input, R.id.tv_certificate_type));
        assertTrue(input.findViewById(R.id.tv_confirm).isEnabled());

        // Storage and camera permissions are granted beforehand, so confirming goes on without a
        // prompt.
        shadowOf(input.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        input.findViewById(R.id.tv_confirm).performClick();
        Backend.await(() -> shadowOf(input).peekNextStartedActivityForResult() != null);
        IntentForResult toContract = shadowOf(input).getNextStartedActivityForResult();
        // Type 6 opens the web screen as the card contract, titled with the bind-success text.
        assertEquals(6, toContract.intent.getIntExtra("type", 0));
        WebviewActivity contract = open(WebviewActivity.class, toContract);
        assertEquals(contract.getString(R.string.band_success), text(contract, R.id.title));

        // the page shows the contract; the user taps its sign link, which the screen's web client loads
        WebView web = contract.findViewById(R.id.webview);
        // The contract the web view loaded is fetched from the stub server, with the holder's name
        // and the masked card 6222****7890.
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("张三") && page.contains("中国工商银行（6222****7890）"));
        // The sign link's address is taken from the page's anchor with id "sign".
        Matcher sign = Pattern.compile("id=\"sign\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(sign.find());
        // The screen's own web client is given the link; it loads it in the web view, and fetching
        // that address binds the card.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sign.group(1));
        assertEquals(sign.group(1), shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(sign.group(1)).contains("银行卡已绑定"));

        // the card is the one listed, and the one a cash-out goes to
        BankListActivity again = openList();
        // The list now shows the bound card's bank, its last four digits and the bank's icon.
        assertEquals("中国工商银行", text(again, R.id.tv_bank));
        assertEquals("**** **** **** 7890", text(again, R.id.tv_bank_number));
        assertEquals(R.mipmap.ic_bank1, shadowOf(((ImageView) again.findViewById(R.id.iv_bank)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_update).getVisibility());
        // The server account holds the same masked card and holder, which is where a cash-out
        // goes.
        assertEquals("6222****7890", account(phone).card);
        assertEquals("张三", account(phone).holder);
    }

    @Test
    public void aNewCardWithTheSmsCodeOfItsPhoneReplacesTheListedOne() {
        String phone = "13700000602";
        String bankPhone = "13700000699";
        Backend.login(phone);
        WithdrawalApi.Account a = account(phone);
        // The server account is edited in place through this reference, so the list shows this
        // card and later asserts read changes from a.
        a.card = "6228****9012";
        a.card_name = "中国农业银行";
        BankListActivity list = openList();
        assertEquals("**** **** **** 9012", text(list, R.id.tv_bank_number));

        list.findViewById(R.id.tv_update).performClick();
        IntentForResult toChange = shadowOf(list).getNextStartedActivityForResult();
        ChangeBankActivity change = open(ChangeBankActivity.class, toChange);
        // Next is disabled until a card number has been typed.
        assertFalse(change.findViewById(R.id.tv_next).isEnabled());
        type(change, R.id.et_input_bank, "6225881234567890");
        assertEquals("6225 8812 3456 7890", text(change, R.id.et_input_bank));
        change.findViewById(R.id.tv_next).performClick();
        IntentForResult toPhone = shadowOf(change).getNextStartedActivityForResult();
        ChangeBankPhoneActivity phoneScreen = open(ChangeBankPhoneActivity.class, toPhone);

        type(phoneScreen, R.id.et_input_phone, bankPhone);
        assertEquals("137 0000 0699", text(phoneScreen, R.id.et_input_phone));
        phoneScreen.findViewById(R.id.tv_get_code).performClick();
        // The code request is asynchronous; the test waits until the server has recorded an
        // UPDATEBANKC code for the bank phone.
        Backend.await(() -> Backend.server().state().lastCode(bankPhone, "UPDATEBANKC") != null);
        View submit = phoneScreen.findViewById(R.id.tv_submit);
        assertFalse(submit.isEnabled());

        String code = Backend.server().state().lastCode(bankPhone, "UPDATEBANKC");
        // Sends a code that cannot match: 111111 if the real one is 000000, otherwise 000000.
        type(phoneScreen, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        assertTrue(submit.isEnabled());
        submit.performClick();
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(phoneScreen.isFinishing());
        // A wrong code leaves the phone screen open and the server card unchanged.
        assertEquals("6228****9012", a.card);

        ((EditText) phoneScreen.findViewById(R.id.et_code)).setText("");
        // Clearing the code disables submit again.
        assertFalse(submit.isEnabled());
        type(phoneScreen, R.id.et_code, code);
        submit.performClick();
        Backend.await(phoneScreen::isFinishing);

        // each screen hands the result back to the one that opened it; the list loads the new card
        shadowOf(change).receiveResult(toPhone.intent, shadowOf(phoneScreen).getResultCode(), null);
        assertTrue(change.isFinishing());
        shadowOf(list).receiveResult(toChange.intent, shadowOf(change).getResultCode(), null);
        // The list shows the new card's last four, 7890 from 6225881234567890, once the reload has
        // finished.
        Backend.await(() -> "**** **** **** 7890".equals(text(list, R.id.tv_bank_number)));
        assertEquals("招商银行", text(list, R.id.tv_bank));
        assertEquals("6225****7890", a.card);
        // The server stores the new masked card and the bank phone the code was sent to.
        assertEquals(bankPhone, a.bank_mobile);
    }
}
