/*
 * A ListView adapter for the title tabs. Each row shows its CardBillInfo anchor, and
 * choosePosition decides which single row gets the accent colour and the visible underline. Rows
 * reuse their views through a ViewHolder kept in the view's tag.
 */
package edu.fenmerel.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CardBillInfo;

import java.util.List;

/**
 * Title tabs of a card's detail pictures: each tab shows its anchor; the chosen one (the first
 * until setChoosePosition) is highlighted and underlined.
 */
public class CardBillTitleAdapter extends BaseAdapter {

    private Context mContext;
    private List<CardBillInfo> mData;
    private LayoutInflater layoutInflater;
    /**
     * Defaults to 0; a value past the last tab leaves no tab highlighted.
     */
    private int choosePosition;

    public CardBillTitleAdapter(Context context, List<CardBillInfo> data) {
        this.mContext = context;
        this.mData = data;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Marks the tab at position as chosen; the caller notifies the adapter.
     */
    public void setChoosePosition(int position) {
        this.choosePosition = position;
    }

    @Override
    public int getCount() {
        // The list is kept, not copied, and must not be null.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view is inflated with the parent for its layout params but not attached; a reused
        // view brings its holder back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_card_bill_title, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(mData.get(position).getAnchor());
        // Both colour and underline are set for either outcome because a reused view may still
        // show another tab's state. With three tabs and choosePosition 2, for example, only the
        // third tab is color_F97306 and underlined.
        boolean chosen = position == choosePosition;
        holder.title.setTextColor(mContext.getResources().getColor(chosen ? R.color.color_F97306 : R.color.color_333333));
        // INVISIBLE keeps the line's space, so unchosen tabs keep the same height.
        holder.line.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        View line;

        ViewHolder(View view) {
            title = view.findViewById(R.id.tv_title);
            line = view.findViewById(R.id.view_line);
        }
    }
}
