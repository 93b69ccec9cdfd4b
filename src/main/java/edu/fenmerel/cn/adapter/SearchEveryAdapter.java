/*
 * Feeds a hot-word list to an AdapterView, one item_search_every row per word with a one-based
 * rank in front. Rows are recycled through a ViewHolder kept in the view's tag, and the rank
 * decides which of two color schemes a row gets.
 */
package edu.fenmerel.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.HotWordsInfo;

import java.util.List;

public class SearchEveryAdapter extends BaseAdapter {

    private Context mContext;
    private List<HotWordsInfo> provinceBeanList;
    private LayoutInflater layoutInflater;

    public SearchEveryAdapter(Context mContext, List<HotWordsInfo> provinceBeanList) {
        this.provinceBeanList = provinceBeanList;
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return provinceBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return provinceBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are simply positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated without a parent and its holder is cached in the tag; recycled
        // rows reuse the cached holder instead of looking up views again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_search_every, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 前三名高亮显示
        if (position > 2) {
            // Both branches set both colors, so a recycled row never keeps the scheme of its
            // previous position.
            holder.index.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.content.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        } else {
            holder.index.setTextColor(mContext.getResources().getColor(R.color.color_F97306));
            holder.content.setTextColor(mContext.getResources().getColor(R.color.color_2E60F5));
        }
        HotWordsInfo model = provinceBeanList.get(position);
        if (model == null) {
            return null;
        }
        // The rank shown is one-based: position 0 displays 1.
        holder.index.setText("" + (position + 1));
        holder.content.setText(model.getName());
        return convertView;
    }

    /**
     * Holds the rank and word views of one row so they are looked up only once per inflated view.
     */
    class ViewHolder {
        TextView index;
        TextView content;

        ViewHolder(View view) {
            index = view.findViewById(R.id.tv_index);
            content = view.findViewById(R.id.tv_content);
        }
    }
}
