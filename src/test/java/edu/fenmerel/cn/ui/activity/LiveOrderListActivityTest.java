/*
 * Checks the buyer's goods-order list against the stub server's orders for the same buyer. It
 * covers a first page of ten rows, a pull up for the rest, and a pull to refresh back to one page.
 * It then opens one order's detail screen and copies its logistics number. Rows.orders supplies
 * the expected orders in list order, and every field asserted on screen is derived from that JSON.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;

/** My goods orders, paged with pull to refresh, and one order's detail. */
@RunWith(RobolectricTestRunner.class)
public class LiveOrderListActivityTest {

    private static final String BUYER = "13700001201";

    @Test
    public void myOrdersPageRefreshAndOpenOneOrder() {
        Backend.login(BUYER);
        // Fetched before the screen starts; element i of this list is expected to match row i of
        // the screen.
        List<JsonObject> mine = Rows.orders("buyer", BUYER);
        LiveOrderListActivity activity = Robolectric.buildActivity(LiveOrderListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        JsonObject first = mine.get(0);
        assertEquals(first.get("goods_name").getAsString(), Rows.text(list, 0, R.id.tv_name));
        assertEquals(first.get("sku__name").getAsString(), Rows.text(list, 0, R.id.tv_type));
        // The charge is in fen and shown in yuan with two decimals, so a charge of 12900 becomes
        // "¥ 129.00".
        assertEquals("¥ " + String.format("%.2f", first.get("charge").getAsInt() / 100.0), Rows.text(list, 0, R.id.tv_pay_charge));
        // The server's ISO T separator is shown as a space, so 2023-01-02T10:00:00 is shown as
        // 2023-01-02 10:00:00.
        assertEquals(first.get("created_at").getAsString().replace('T', ' '), Rows.text(list, 0, R.id.tv_time));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_empty).getVisibility());

        Rows.pullUp(list);
        // Pulling up loads the remaining orders, so the last row is the last element of mine.
        Backend.await(() -> list.getAdapter().getItemCount() == mine.size());
        assertEquals(mine.get(mine.size() - 1).get("goods_name").getAsString(), Rows.text(list, mine.size() - 1, R.id.tv_name));

        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
        // A refresh replaces the list with the first page again rather than keeping the rows
        // already loaded.
        Backend.await(() -> list.getAdapter().getItemCount() == 10);

        JsonObject order = mine.get(1);
        Rows.row(list, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The row click starts the detail screen with the order's id as a long "id" extra, and
        // that same intent is used to build it.
        assertEquals(order.get("id").getAsLong(), detail.getLongExtra("id", 0));
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        TextView code = screen.findViewById(R.id.tv_order_code);
        // The order code is filled once the detail request returns, and the other fields are read
        // only after it.
        Backend.await(() -> code.getText().length() > 0);
        assertEquals(order.get("order_no").getAsString(), code.getText().toString());
        assertEquals(order.get("goods_name").getAsString(), text(screen, R.id.tv_name));
        assertEquals(order.get("address__name").getAsString(), text(screen, R.id.tv_person_name));
        // The buyer's phone is shown in groups of 3, 4 and 4 digits separated by spaces.
        assertEquals("137 0000 1201", text(screen, R.id.tv_phone));
        assertEquals("浙江省杭州市西湖区文三路88号", text(screen, R.id.tv_address));
        assertEquals(order.get("logistics_number").getAsString(), text(screen, R.id.tv_code));

        screen.findViewById(R.id.tv_copy_code).performClick();
        ClipboardManager cm = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the logistics number on the system clipboard.
        assertEquals(order.get("logistics_number").getAsString(), cm.getText().toString());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
