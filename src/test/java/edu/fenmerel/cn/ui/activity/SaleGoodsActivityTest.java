/*
 * Verifies the seller's sold-goods list against the stub server's orders: the first row shows the
 * buyer's nickname, the charge and the time, and one pull-up loads the remaining orders. The
 * second test uses a seller with no sales and expects the empty image instead of rows.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;

/** The goods I sold, paged. */
@RunWith(RobolectricTestRunner.class)
public class SaleGoodsActivityTest {

    @Test
    public void mySalesShowTheBuyersAndPage() {
        String seller = "13700001202";
        Backend.login(seller);
        // The expected values come from the server's orders for this seller, so the checks follow
        // whatever the fixture data holds.
        List<JsonObject> sold = Rows.orders("seller", seller);
        SaleGoodsActivity activity = Robolectric.buildActivity(SaleGoodsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // The first page holds 10 rows.
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        JsonObject first = sold.get(0);
        String buyer = Backend.server().state().userByMobile(first.get("buyer").getAsString()).nick_name;
        assertEquals(buyer, Rows.text(list, 0, R.id.tv_name));
        // charge is in cents and is shown with two decimals, so 12345 becomes ¥123.45.
        assertEquals("¥" + String.format("%.2f", first.get("charge").getAsInt() / 100.0), Rows.text(list, 0, R.id.tv_money));
        // The T separator of the stored timestamp is shown as a space.
        assertEquals(first.get("created_at").getAsString().replace('T', ' '), Rows.text(list, 0, R.id.tv_time));

        Rows.pullUp(list);
        // One pull-up lists every sold order, so the count must equal the server's total for this
        // seller.
        Backend.await(() -> list.getAdapter().getItemCount() == sold.size());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_empty).getVisibility());
    }

    @Test
    public void noSalesShowTheEmptyImage() {
        Backend.login("13700001203");
        SaleGoodsActivity activity = Robolectric.buildActivity(SaleGoodsActivity.class).setup().get();
        View empty = activity.findViewById(R.id.iv_empty);
        Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter().getItemCount());
    }
}
