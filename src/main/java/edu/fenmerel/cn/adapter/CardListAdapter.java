/*
 * Binds each CardItems row to its card number and password. Each row gets a copy button that puts
 * both on the clipboard, formatted by card_number_password, and confirms with a toast.
 */
package edu.fenmerel.cn.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetec.base.http.ToastUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.CardItems;

import java.util.List;

/**
 * Exported card secrets: card number and password per row, with a button copying both.
 */
public class CardListAdapter extends BaseQuickAdapter<CardItems, BaseViewHolder> {

    public CardListAdapter(@Nullable List<CardItems> data, Context context) {
        super(R.layout.item_card_list, data);
        // The screen's context, for copying before the list is attached.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CardItems item) {
        helper.setText(R.id.tv_card_number, item.getCard_number());
        helper.setText(R.id.tv_card_password, item.getCard_password());
        // The listener is set again on every bind, replacing the one on a recycled view, so a
        // click always copies the item shown now.
        helper.getView(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mContext.getString(R.string.card_number_password, item.getCard_number(), item.getCard_password()));
                ToastUtils.showShort(mContext, R.string.copy_success);
            }
        });
    }
}
