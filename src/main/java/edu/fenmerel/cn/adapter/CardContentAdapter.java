/*
 * Binds each CardBillImageItem to a ResizableImageView and loads its url with Glide. into()
 * cancels any earlier load on a recycled view, so fast scrolling does not show a previous row's
 * picture.
 */
package edu.fenmerel.cn.adapter;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CardBillInfo;
import edu.fenmerel.cn.view.ResizableImageView;

import java.util.List;

/**
 * The pictures of the chosen detail tab of a card, one under the other at full width.
 */
public class CardContentAdapter extends BaseQuickAdapter<CardBillInfo.CardBillImageItem, BaseViewHolder> {

    public CardContentAdapter(@Nullable List<CardBillInfo.CardBillImageItem> data) {
        super(R.layout.item_card_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardBillInfo.CardBillImageItem item) {
        ResizableImageView imageView = helper.getView(R.id.iv_image);
        Glide.with(mContext).load(item.getUrl()).into(imageView);
    }
}
