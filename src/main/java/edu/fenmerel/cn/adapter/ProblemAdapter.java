/*
 * Shows a numbered list of problem titles.
 */
package edu.fenmerel.cn.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.ProblemListInfo;

import java.util.List;

public class ProblemAdapter extends BaseQuickAdapter<ProblemListInfo.ProblemItem, BaseViewHolder> {

    public ProblemAdapter(@Nullable List<ProblemListInfo.ProblemItem> data) {
        super(R.layout.item_problem, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProblemListInfo.ProblemItem item) {
        TextView tvProblem = helper.getView(R.id.tv_problem);
        // The two ints add before the string is joined, so position 0 with the title Foo reads
        // 1.<tab>Foo.
        tvProblem.setText(helper.getAdapterPosition() + 1 + ".\t" + item.getTitle());
    }
}
