/*
 * Adds nothing to BuyCardAdapter; it is a separate type with the same layout and binding.
 */
package edu.fenmerel.cn.adapter;

import androidx.annotation.Nullable;

import edu.fenmerel.cn.info.CardsInfo;

import java.util.List;

/**
 * Buy records of one card type: count of cards bought and when, in the rows of BuyCardAdapter.
 */
public class BuyRecordAdapter extends BuyCardAdapter {

    public BuyRecordAdapter(@Nullable List<CardsInfo.CardsItem> data) {
        super(data);
    }
}
