/*
 * Feeds a list or grid of course types, each row showing a name and a remote thumbnail. Rows are
 * inflated once and reused: getView stores a ViewHolder in the row's tag on first inflation and
 * reads it back for recycled rows, so each position only changes the text and the image load.
 */
package edu.fenmerel.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CourseTypeInfo;

import java.util.List;

public class HomeTypeAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    /**
     * Backing items; getCount, getItem and getView read this list directly, so changes to it show
     * only after the owner asks the list view to refresh.
     */
    private List<CourseTypeInfo> provinceBeanList;

    private Context mContext;

    public HomeTypeAdapter(Context context, List<CourseTypeInfo> provinceBeanList) {
        this.provinceBeanList = provinceBeanList;
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext= context;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the list does not take layout params from the item's
            // root view.
            convertView = layoutInflater.inflate(R.layout.item_home_type, null);
            viewHolder = new ViewHolder();
            viewHolder.text = convertView.findViewById(R.id.tv_title);
            viewHolder.imageView = convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CourseTypeInfo courseTypeInfo = provinceBeanList.get(position);
        // A null entry skips binding, so the row keeps whatever a recycled view last showed.
        if (courseTypeInfo != null) {
            viewHolder.text.setText(courseTypeInfo.getName());
            // Glide fetches the thumbnail and sets it into the cached ImageView once it is loaded.
            Glide.with(mContext).load(courseTypeInfo.getThumb()).into(viewHolder.imageView);
        }
        return convertView;
    }

    class ViewHolder {
        TextView text;
        ImageView imageView;

    }
}
