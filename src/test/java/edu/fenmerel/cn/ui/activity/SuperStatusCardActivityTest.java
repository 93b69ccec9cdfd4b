/*
 * Checks SuperStatusCardActivity's three tabs for one user against the wallet API: sold records
 * with the type's counts, bought records and export records. The tabs are checked first for the
 * card type shown at start, then for another type chosen in the title's popup. setUp resets the
 * wallet data and logs in the same phone, so every count asserted comes from the API's starting
 * records. Each tab's RecyclerView is found once and kept, and after the switch those same lists
 * are awaited again, so the test expects the fragments to be refilled in place.
 */
package edu.fenmerel.cn.ui.activity;

import static edu.fenmerel.cn.Screens.fragment;
import static edu.fenmerel.cn.Screens.latestPopup;
import static edu.fenmerel.cn.Screens.pullUp;
import static edu.fenmerel.cn.Screens.rows;
import static edu.fenmerel.cn.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.ui.fragment.BuyRecordFragment;
import edu.fenmerel.cn.ui.fragment.CardExportFragment;
import edu.fenmerel.cn.ui.fragment.SellTypeFragment;
import stubserver.WalletApi;

/** Sell / buy / export records per card type, paged, the type switched in the popup. */
@RunWith(RobolectricTestRunner.class)
public class SuperStatusCardActivityTest {

    /**
     * One phone serves every test here; the reset in setUp gives each test the same starting
     * records.
     */
    private static final String PHONE = "13700007002";

    @Before
    public void setUp() {
        WalletApi.of(Backend.server()).reset();
        Backend.login(PHONE);
    }

    @Test
    public void recordsOfEachCardTypePagedAndSwitchedInThePopup() {
        SuperStatusCardActivity activity = Robolectric.buildActivity(SuperStatusCardActivity.class).setup().get();
        View title = activity.findViewById(R.id.tv_title);
        // The title shows the first type's name only once the types have loaded, so the tabs are
        // looked up after that.
        Backend.await(() -> text(title.getRootView(), R.id.tv_title).equals("年卡会员"));
        FragmentManager fm = activity.getSupportFragmentManager();
        // The filter f -> true takes the first fragment of each class, and each tab holds one
        // list.
        RecyclerView sold = list(fragment(fm, SellTypeFragment.class, f -> true).getView());
        RecyclerView bought = list(fragment(fm, BuyRecordFragment.class, f -> true).getView());
        RecyclerView exported = list(fragment(fm, CardExportFragment.class, f -> true).getView());

        // sold cards come 10 a page under the type's counts; pulling up brings the rest
        Backend.await(() -> rows(sold).size() == 11);
        assertEquals("总卡数(张) | 20 | 已售卡数(张) | 13", rows(sold).get(0));
        // Records run from 学员12 at index 1 down to 学员01 at index 12, in descending order.
        assertTrue(rows(sold).get(1).startsWith("学员12 | "));
        pullUp((ViewGroup) sold.getParent());
        Backend.await(() -> rows(sold).size() == 13);
        assertTrue(rows(sold).get(12).startsWith("学员01 | "));
        // The bought and exported tabs answer separately and are awaited together; each holds two
        // rows.
        Backend.await(() -> rows(bought).size() == 2 && rows(exported).size() == 2);
        assertTrue(rows(bought).get(1).endsWith(" | 20"));
        assertTrue(rows(exported).get(1).endsWith(" | 2"));

        // the other type, picked in the popup, fills all three tabs anew
        title.performClick();
        RecyclerView types = latestPopup().getContentView().findViewById(R.id.rv_content);
        assertEquals(List.of("年卡会员", "超级会员卡", "体验卡"), rows(types));
        // Index 1 in the popup list is the second type; the title changes at once, before the tabs
        // reload.
        types.getChildAt(1).performClick();
        assertEquals("超级会员卡", text(title.getRootView(), R.id.tv_title));
        // All three conditions are awaited together, since each tab's request answers on its own.
        Backend.await(() -> rows(sold).get(0).equals("总卡数(张) | 5 | 已售卡数(张) | 2") && rows(bought).size() == 3
                && rows(exported).size() == 1);
        assertEquals(2, rows(sold).size());
        assertTrue(rows(sold).get(1).startsWith("超级学员 | ") && rows(sold).get(1).endsWith(" | 2"));
        // For this type the export tab holds only its counts header and no records.
        assertEquals(List.of("总卡数(张) | 5 | 已售卡数(张) | 2"), rows(exported));
    }

    /**
     * Every tab fragment's root holds its list under rv_content.
     */
    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.rv_content);
    }
}
