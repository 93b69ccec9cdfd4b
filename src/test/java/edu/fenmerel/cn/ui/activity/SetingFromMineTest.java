/*
 * Walks from the Mine page into settings and into account and safety, checking navigation, the
 * update check, and the phone and bank rows. settings starts MainActivity for a phone through
 * MineStart, taps the settings entry and returns the opened SetingActivity; accountSafe goes one
 * step further. tearDown closes what MineStart started after every test. The agent test is offered
 * an update; the learner test publishes a version so the app is told it is current, and it resets
 * that version in finally.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.view.UpdateAppPopwindow;
import stubserver.VersionApi;

/** Settings (about, check update) and account &amp; safety, from the Mine page. */
@RunWith(RobolectricTestRunner.class)
public class SetingFromMineTest {

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the next test does not start from what
        // MineStart left open.
        MineStart.close();
    }

    private static SetingActivity settings(String phone) {
        MainActivity main = MineStart.start(phone);
        // tv_setting belongs to the Mine fragment's view, not to the activity's own layout.
        MineStart.mine(main).getView().findViewById(R.id.tv_setting).performClick();
        return MineStart.open(SetingActivity.class);
    }

    private static AccountSafeActivity accountSafe(SetingActivity settings) {
        settings.findViewById(R.id.mil_account).performClick();
        return MineStart.open(AccountSafeActivity.class);
    }

    @Test
    public void anAgentChecksForUpdatesAndOpensItsRows() {
        SetingActivity settings = settings("13800138000");
        settings.findViewById(R.id.mil_about).performClick();
        // MineStart.next checks the intent started by each tap while the settings screen stays
        // current.
        MineStart.next(AboutUsActivity.class);
        settings.findViewById(R.id.mil_person).performClick();
        MineStart.next(UserInfoActivity.class);

        // The popup from before the tap is kept so the wait can tell a new popup from an old one.
        PopupWindow atStart = Screens.latestPopup();
        settings.findViewById(R.id.mil_update).performClick();
        Backend.await(() -> Screens.latestPopup() != atStart && Screens.latestPopup().isShowing());
        assertTrue(Screens.latestPopup() instanceof UpdateAppPopwindow);
        assertEquals("1. 新增学习报告分享\n2. 修复已知问题", Screens.text(Screens.latestPopup().getContentView(), R.id.tv_content));

        AccountSafeActivity safe = accountSafe(settings);
        // The number is masked except for its first 3 and last 4 digits: 13800138000 shows as
        // 138****8000.
        assertEquals("138****8000", Screens.text(safe.getWindow().getDecorView(), R.id.tv_phone));
        // An agent sees the bank rows; the learner test expects them to be gone.
        assertEquals(View.VISIBLE, safe.findViewById(R.id.rl_bank_manager).getVisibility());
        safe.findViewById(R.id.rl_bank_manager).performClick();
        MineStart.next(BankListActivity.class);
        safe.findViewById(R.id.rl_phone).performClick();
        Intent band = MineStart.next(BandPhoneActivity.class);
        assertEquals("13800138000", band.getStringExtra("phone"));

        // a new number stored, as the code screen does: shown masked, and the next change starts from it
        LoginInfo me = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        me.setMobile("13800138011");
        DBHelper.getInstance().getUserInfoDao().deleteAll();
        DBHelper.getInstance().getUserInfoDao().insert(me);
        // receiveResult delivers RESULT_OK and the new phone as if BandPhoneActivity had returned
        // them.
        shadowOf(safe).receiveResult(band, Activity.RESULT_OK, new Intent().putExtra("phone", "13800138011"));
        assertEquals("138****8011", Screens.text(safe.getWindow().getDecorView(), R.id.tv_phone));
        safe.findViewById(R.id.rl_phone).performClick();
        assertEquals("13800138011", MineStart.next(BandPhoneActivity.class).getStringExtra("phone"));
    }

    /** An up-to-date app is told so; a learner's account page has no bank rows. */
    @Test
    public void aLearnerUpToDateGetsNoPopupNorBankRows() {
        VersionApi versions = VersionApi.of(Backend.server());
        // After this publish, the app is told it is up to date, which the new_version toast below
        // shows.
        versions.publish("1.0.0", "当前版本", false);
        try {
            SetingActivity settings = settings("13900139000");
            settings.findViewById(R.id.mil_update).performClick();
            String upToDate = RuntimeEnvironment.getApplication().getString(R.string.new_version);
            Backend.await(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()));
            AccountSafeActivity safe = accountSafe(settings);
            assertEquals(View.GONE, safe.findViewById(R.id.rl_bank_manager).getVisibility());
            assertEquals(View.GONE, safe.findViewById(R.id.rl_bank_password).getVisibility());
        } finally {
            // Resetting in finally keeps the published version out of other tests, even when an
            // assertion fails.
            versions.reset();
        }
    }
}
