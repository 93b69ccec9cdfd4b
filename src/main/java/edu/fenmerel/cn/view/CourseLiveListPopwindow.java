/*
 * A popup that lists the goods of one live session and lets the user pick more courses to add to
 * it, switching between two modes held in mType. Mode 0 shows the session's goods in mData, loaded
 * page by page by getGoodsList through mLivePage. Mode 1 shows candidate courses in mAllData,
 * loaded by getCourseList through mPage, and ticked items collect in mChooseData. The add button
 * moves from mode 0 to mode 1, and in mode 1 it either cancels back or sends the chosen goods ids
 * as one bracketed string through the string callback. Refresh and load-more pick the loader that
 * matches the current mode, and each show reloads the goods list from page 1.
 */
package edu.fenmerel.cn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.view.ViewUtils;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.adapter.CourseLiveAdapter;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.help.DoubleButtonCallBack;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CourseItem;
import edu.fenmerel.cn.info.CourseListInfo;
import edu.fenmerel.cn.info.GoodsSkuItem;
import edu.fenmerel.cn.info.LiveGoodsInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CourseLiveListPopwindow extends PopupWindow {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private CourseLiveAdapter mAdapter;
    /**
     * Goods shown in mode 0; the adapter is built on this same list, so changes made in place
     * appear after a notify or setNewData.
     */
    private List<GoodsSkuItem> mData = new ArrayList<>();
    /**
     * Candidate courses shown in mode 1; the check callbacks look items up here by adapter
     * position.
     */
    private List<GoodsSkuItem> mAllData = new ArrayList<>();
    /**
     * Items the user has ticked in mode 1, in tick order; its order sets the order of ids in the
     * string that is sent.
     */
    private List<GoodsSkuItem> mChooseData = new ArrayList<>();
    /**
     * 0 is the goods list mode and 1 is the course selection mode; refresh, load-more and the add
     * button all branch on it.
     */
    private int mType;
    private TextView mTvAddGoods;
    private ClickTypeInterface clickTypeInterface;
    private AddProxyTypePopWindow.ClickStringInterface clickStringInterface;
    private TextView mTvCourseNum;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page of the course list (mode 1), with hasnext from the last course response deciding
     * whether load-more may go on.
     */
    private int mPage = 1;
    private boolean hasnext;
    /**
     * Live session id sent with both list requests.
     */
    private long mLiveId;
    /**
     * The mode 0 counterparts of hasnext and mPage, used by getGoodsList.
     */
    private boolean mLiveHasnext;
    private int mLivePage = 1;

    public CourseLiveListPopwindow(Context context, long liveId) {
        super(context);
        mContext = context;
        mLiveId = liveId;
        init(context);
    }

    public void setClickInterface(AddProxyTypePopWindow.ClickStringInterface mClickInterface) {
        this.clickStringInterface = mClickInterface;
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }


    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_live_list_course, null);
        mRecyclerView = view.findViewById(R.id.rv_content);
        mTvCourseNum = view.findViewById(R.id.tv_course_num);
        mTvAddGoods = view.findViewById(R.id.tv_add_course);
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdapter = new CourseLiveAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // An item type click is passed on when a listener is set, and the popup closes in either
        // case.
        mAdapter.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                if (clickTypeInterface != null) {
                    clickTypeInterface.setType(type);
                }
                dismiss();
            }
        });
        // Positions are looked up in mAllData, the list the adapter shows in mode 1; unticking
        // removes the first element of mChooseData equal to that item.
        mAdapter.setDoubleButtonCallBack(new DoubleButtonCallBack() {
            @Override
            public void onPositive(int position) {
                mAllData.get(position).setCheck(true);
                mChooseData.add(mAllData.get(position));
            }

            @Override
            public void onNegative(int position) {
                mAllData.get(position).setCheck(false);
                mChooseData.remove(mAllData.get(position));
            }
        });
        mTvAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From mode 0 the button becomes a confirm button with no icon and the course list
                // is loaded.
                if (mType == 0) {
                    mTvAddGoods.setText(R.string.permission_yes);
                    mTvAddGoods.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    mTvAddGoods.setTextColor(mContext.getResources().getColor(R.color.color_F97306));
                    mAdapter.setmType(1);
                    mType = 1;
                    // Each selection session starts again from the first page.
                    mPage = 1;
                    getCourseList();
                } else if (mType == 1) {
                    // With nothing ticked, the button acts as cancel: the adapter returns to mData
                    // and the button goes back to its add look.
                    if (mChooseData.size() == 0) {
                        //取消
                        mAdapter.setNewData(mData);
                        mTvAddGoods.setText(R.string.add_live_course);
                        Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.ic_add_course);
                        mTvAddGoods.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                        mTvAddGoods.setTextColor(mContext.getResources().getColor(R.color.color_666666));
                        mType = 0;
                        mAdapter.setmType(0);
                    } else {
                        //确认
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("[");
                        for (int i = 0; i < mChooseData.size(); i++) {
                            buffer.append(mChooseData.get(i).getGoods_id());
                            buffer.append(",");
                        }
                        buffer.deleteCharAt(buffer.length() - 1);
                        buffer.append("]");
                        if (clickStringInterface != null) {
                            clickStringInterface.setTypeString(buffer.toString());
                        }
                    }
                }
            }
        });

        // A pull to refresh restarts only the list of the current mode from page 1.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mType == 0) {
                    mLivePage = 1;
                    getGoodsList();
                } else {
                    mPage = 1;
                    getCourseList();
                }
            }
        });
        // Load-more moves to the next page only when the last response reported more data;
        // otherwise it just stops the loading indicator.
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                if (mType == 0) {
                    if (mLiveHasnext) {
                        mLivePage++;
                        getGoodsList();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                } else {
                    if (hasnext) {
                        mPage++;
                        getCourseList();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                }

            }
        });

        setAnimationStyle(R.style.pop_style);
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup can dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    /**
     * Replaces the goods list in place and sets the count label from the size of the given list.
     */
    public void setmData(List<GoodsSkuItem> list) {
        mData.clear();
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
        mTvCourseNum.setText(mContext.getString(R.string.live_course, list.size()));
    }

    public void setRecommendGoodsId(int recommendGoodsId) {
        mAdapter.setRecommendGoodsId(recommendGoodsId);
    }

    /**
     * Returns the popup to mode 0 after an add: clears the selection, restores the add button,
     * resets the course page and dismisses.
     */
    public void addGoodsSuccess() {
        mChooseData.clear();
        mTvAddGoods.setText(R.string.add_live_course);
        Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.ic_add_course);
        mTvAddGoods.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
        mTvAddGoods.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        mType = 0;
        mPage = 1;
        mAdapter.setmType(0);
        mData.addAll(mChooseData);
        mAdapter.setNewData(mData);
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Casts to Activity, so this popup must be built with an Activity context. Every show also
        // reloads the goods list from its first page.
        ViewUtils.lightUp((Activity) mContext);
        mLivePage = 1;
        getGoodsList();
        super.showAtLocation(parent, gravity, x, y);

    }

    @Override
    public void dismiss() {
        // Needs an Activity context, the same as showAtLocation, and undoes the lightUp done
        // there.
        ViewUtils.lightOff((Activity) mContext);
        super.dismiss();
    }

    /**
     * Requests page mPage of the goods that can be added to the session and turns each course into
     * a GoodsSkuItem for the adapter.
     */
    public void getCourseList() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getAfterGoods("get_after_live_goods", mLiveId, mPage),
                new BaseObserver<ReponseDataInfo<CourseListInfo>>(mContext, false, false, false) {
                    @Override
                    public void onDispose(Disposable d) {
                    }

                    @Override
                    protected void onSuccees(ReponseDataInfo<CourseListInfo> s) throws Exception {
                        // Both indicators are finished because this one request serves both
                        // refresh and load-more.
                        smartRefreshLayout.finishLoadmore();
                        smartRefreshLayout.finishRefresh();
                        if (s.getRetcode() == 0) {
                            // Page 1 replaces the list; later pages append to it.
                            if (mPage == 1) {
                                mAllData.clear();
                            }
                            hasnext = s.getData().isHasnext();
                            List<CourseItem> list = s.getData().getRetlist();
                            for (int i = 0; i < list.size(); i++) {
                                GoodsSkuItem goodsSkuItem = new GoodsSkuItem();
                                goodsSkuItem.setCharge(list.get(i).getCharge());
                                goodsSkuItem.setGood_name(list.get(i).getName());
                                goodsSkuItem.setThumb(list.get(i).getThumb());
                                goodsSkuItem.setGoods_id(list.get(i).getId());
                                goodsSkuItem.setStock(list.get(i).getStock());
                                goodsSkuItem.setOriginal_charge(list.get(i).getOriginal_charge());
                                // Marks a course as checked when its id is already in mChooseData,
                                // so ticks survive a refresh or a new page.
                                for (int j = 0; j < mChooseData.size(); j++) {
                                    if (mChooseData.get(j).getGoods_id() == list.get(i).getId()) {
                                        goodsSkuItem.setChecked(true);
                                    }
                                }
                                mAllData.add(goodsSkuItem);
                            }

                            mAdapter.setNewData(mAllData);
                        } else {
                            // On an error code the page number is rolled back, so the next
                            // load-more asks for the same page again; for example, if page 3
                            // fails, mPage goes back to 2 and the next load-more requests 3. Page
                            // 1 stays at 1.
                            if (mPage > 1) {
                                mPage--;
                            }
                            ToastUtils.showShort(mContext.get(), s.getMsg());
                        }

                    }


                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                        smartRefreshLayout.finishLoadmore();
                        smartRefreshLayout.finishRefresh();
                        // Same rollback as for an error code, so a failed page can be retried.
                        if (mPage > 1) {
                            mPage--;
                        }
                        ToastUtils.showShort(mContext.get(), e.getMessage());
                    }
                });
    }

    /**
     * Requests page mLivePage of the session's current goods and fills mData.
     */
    public void getGoodsList() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getGoodsList("get_goods_list", mLiveId, mLivePage),
                new BaseObserver<ReponseDataInfo<LiveGoodsInfo>>(mContext, false, false, false) {
                    @Override
                    public void onDispose(Disposable d) {
                    }

                    @Override
                    protected void onSuccees(ReponseDataInfo<LiveGoodsInfo> s) throws Exception {
                        smartRefreshLayout.finishLoadmore();
                        smartRefreshLayout.finishRefresh();
                        if (s.getRetcode() == 0) {
                            // Page 1 clears mData before adding, so a refresh or a new show does
                            // not duplicate items.
                            if (mLivePage == 1) {
                                mData.clear();
                            }
                            mLiveHasnext = s.getData().isHasnext();
                            List<LiveGoodsInfo.LiveGoodsItem> list = s.getData().getRetlist();
                            for (int i = 0; i < list.size(); i++) {
                                GoodsSkuItem goodsSkuItem = new GoodsSkuItem();
                                goodsSkuItem.setCharge(list.get(i).getCharge());
                                goodsSkuItem.setGood_name(list.get(i).getGoods__name());
                                goodsSkuItem.setThumb(list.get(i).getGoods__thumb());
                                goodsSkuItem.setGoods_id(list.get(i).getGoods_id());
                                goodsSkuItem.setStock(list.get(i).getStock());
                                mData.add(goodsSkuItem);
                            }

                            mAdapter.setNewData(mData);
                            // The count label uses the total count from the server, not the number
                            // of items loaded so far.
                            mTvCourseNum.setText(mContext.get().getString(R.string.live_course, s.getData().getCount()));
                            // A successful goods load always puts the button and the adapter back
                            // into mode 0.
                            mTvAddGoods.setText(R.string.add_live_course);
                            Drawable drawable2 = mContext.get().getResources().getDrawable(R.mipmap.ic_add_course);
                            mTvAddGoods.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                            mTvAddGoods.setTextColor(mContext.get().getResources().getColor(R.color.color_666666));
                            mType = 0;
                            mAdapter.setmType(mType);
                        } else {
                            // On an error code the goods page is rolled back, as in getCourseList.
                            if (mLivePage > 1) {
                                mLivePage--;
                            }
                            ToastUtils.showShort(mContext.get(), s.getMsg());
                        }

                    }


                    @Override
                    protected void onFailure(Throwable e) throws Exception {
                        smartRefreshLayout.finishLoadmore();
                        smartRefreshLayout.finishRefresh();
                        // On failure the goods page is rolled back so the same page is retried.
                        if (mLivePage > 1) {
                            mLivePage--;
                        }
                        ToastUtils.showShort(mContext.get(), e.getMessage());
                    }
                });
    }
}
