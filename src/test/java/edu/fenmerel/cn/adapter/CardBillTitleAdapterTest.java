package edu.fenmerel.cn.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CardBillInfo;
import edu.fenmerel.cn.info.CardDetailInfo;

/** A card's picture tabs: exactly the chosen tab is marked, the first one until another is chosen. */
@RunWith(RobolectricTestRunner.class)
public class CardBillTitleAdapterTest {

    private static boolean marked(CardBillTitleAdapter adapter, GridView parent, int position) {
        View tab = adapter.getView(position, null, parent);
        int colour = ((TextView) tab.findViewById(R.id.tv_title)).getCurrentTextColor();
        boolean line = tab.findViewById(R.id.view_line).getVisibility() == View.VISIBLE;
        assertEquals(line, colour == tab.getResources().getColor(R.color.color_F97306));
        return line;
    }

    @Test
    public void onlyTheChosenTabIsMarked() {
        Backend.server();
        CardDetailInfo card = RetrofitFactory.getInstance().API().getroledetails("getroledetails", 101).blockingFirst().getData();
        // as CardDetailActivity reads the card's detail
        List<CardBillInfo> tabs = new Gson().fromJson(card.getDetail(), new TypeToken<List<CardBillInfo>>() {
        }.getType());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(a);
        CardBillTitleAdapter adapter = new CardBillTitleAdapter(a, tabs);

        assertEquals(3, adapter.getCount());
        assertEquals("会员权益", ((TextView) adapter.getView(1, null, grid).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(marked(adapter, grid, 0));
        assertFalse(marked(adapter, grid, 1));

        adapter.setChoosePosition(2);
        assertFalse(marked(adapter, grid, 0));
        assertFalse(marked(adapter, grid, 1));
        assertTrue(marked(adapter, grid, 2));
    }
}
