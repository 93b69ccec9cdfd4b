/*
 * Displays an exported batch of card items passed in by intent, together with the item count and a
 * formatted export time. initData copies the "list" extra into mData and stores the "time" extra,
 * and setContentView then binds both to the views, so it relies on initData having run first.
 */
package edu.fenmerel.cn.ui.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CardListAdapter;
import edu.fenmerel.cn.info.CardItems;
import edu.fenmerel.cn.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/*
* 导出卡密详情
* */
public class ExportCardDetailActivity extends BaseMVPActivity {

    private RecyclerView mRvContent;
    private CardListAdapter mAdapter;
    private List<CardItems> mData = new ArrayList<>();
    private TextView mTvNumber, mTvTime;
    private String mTime;

    @Override
    protected void initData() {
        ArrayList<CardItems> mList = getIntent().getParcelableArrayListExtra("list");
        mTime = getIntent().getStringExtra("time");
        // Items are copied into the existing backing list rather than replacing it, so the adapter
        // built later sees them.
        mData.addAll(mList);
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mRvContent = findViewById(R.id.rv_content);
        mTvNumber = findViewById(R.id.tv_number);
        mTvTime = findViewById(R.id.tv_time);
        mAdapter = new CardListAdapter(mData, this);
        mRvContent.setAdapter(mAdapter);
        // The count shown is the number of items passed in, e.g. 20 items shows "20".
        mTvTime.setText(TimeUtils.DateChangeType3(mTime));
        mTvNumber.setText(mData.size() + "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export_card_detail;
    }

    @Override
    protected IView createView() {
        // No MVP view or presenter; this screen only renders intent data.
        return null;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
