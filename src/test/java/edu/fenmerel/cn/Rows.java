/*
 * Helpers for list screens. row scrolls to a position and lays out the whole window at a fixed
 * 480×800 so the row has a view holder; text and pullUp build on row. orders reads orders.json
 * through State to build the rows a test expects.
 */
package edu.fenmerel.cn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.State;

/** Reading a list screen's rows, pulling it up for the next page, and the stand-in's orders. */
public final class Rows {

    private Rows() {
    }

    /** The row at an adapter position, laid out as the list shows it (scrolled into view). */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        // Without the scroll and the layout before it, a row outside the laid-out area has no
        // holder, and this call returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and drags the refresh layout around it up, as a finger would. */
    public static void pullUp(RecyclerView list) {
        // Brings the last row into view first. An empty adapter asks for position -1.
        row(list, list.getAdapter().getItemCount() - 1);
        // The list's direct parent is taken to be the refresh layout that receives the drag.
        Screens.pullUp((ViewGroup) list.getParent());
    }

    private static void layout(RecyclerView list) {
        View root = list.getRootView();
        // Measuring the root rather than the list lays out the whole window, so the list gets its
        // real size within it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The stand-in's seeded orders whose field (buyer/seller) is the mobile, newest first. */
    public static List<JsonObject> orders(String field, String mobile) {
        List<JsonObject> out = new ArrayList<>();
        State.loadJson("orders.json").getAsJsonArray("orders").forEach(e -> {
            if (e.getAsJsonObject().get(field).getAsString().equals(mobile)) out.add(e.getAsJsonObject());
        });
        // created_at values are compared as text, so newest-first holds only while text order
        // matches time order.
        out.sort(Comparator.comparing((JsonObject o) -> o.get("created_at").getAsString()).reversed());
        return out;
    }
}
