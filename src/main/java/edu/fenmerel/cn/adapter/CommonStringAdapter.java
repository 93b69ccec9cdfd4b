/*
 * Lists strings in item_one_text_right, showing known store package names through string resources
 * and any other entry as raw text. Tapping the last row opens the constructor's URL with a VIEW
 * intent; tapping any other row passes that row's string to AppUtils.launchAppDetail.
 */
package edu.fenmerel.cn.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.utils.AppUtils;

import java.util.List;

public class CommonStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String mUrl;

    public CommonStringAdapter(@Nullable List<String> data, String url) {
        super(R.layout.item_one_text_right, data);
        this.mUrl = url;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv = helper.getView(R.id.tv_text);
        // Matching is exact on the package string; an unknown value is displayed unchanged.
        switch (item) {
            case "com.huawei.appmarket":
                tv.setText(R.string.huawei);
                break;
            case "com.xiaomi.market":
                tv.setText(R.string.xiaomi);
                break;
            case "com.tencent.android.qqdownloader":
                tv.setText(R.string.tencent);
                break;
            case "com.oppo.market":
                tv.setText(R.string.oppo);
                break;
            case "com.bbk.appstore":
                tv.setText(R.string.vivo);
                break;
            default:
                tv.setText(item);
                break;
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position alone decides the action: the final row uses mUrl whatever its text, so
                // in a four-row list, position 3 opens the URL.
                if (helper.getPosition() == mData.size() - 1) {
                    Uri uri = Uri.parse(mUrl);
                    Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                    mContext.startActivity(viewIntent);
                } else {
                    AppUtils.launchAppDetail(mContext, item);
                }
            }
        });
    }
}
