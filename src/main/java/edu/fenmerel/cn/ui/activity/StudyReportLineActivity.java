/*
 * Shows a study report for the stored user: summary figures, a line chart of the seven_data
 * series, and a shareable image of that chart. getstudyreport fills the views from the server,
 * copies the entries into lineData, then builds billView, an off-screen layout holding the chart,
 * the avatar and a QR code. The share button does nothing until billView exists. Its first use
 * snapshots billView into mBillBitmap, which the save and share actions reuse. Scrolling switches
 * the title bar between a plain look and a dated look, depending on whether the date line is
 * visible.
 */
package edu.fenmerel.cn.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.RecordLineInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.utils.BitmapUtils;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.ShareUtils;
import edu.fenmerel.cn.utils.ShareUtils.ShareContentPicture;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.MyLineChart;
import edu.fenmerel.cn.view.ShareChartPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 学习记录
 */
public class StudyReportLineActivity extends BaseMVPActivity {
    private ImageView mIvHead;
    private TextView mTvHour1;
    private TextView mTvHour2;
    private TextView mTvHour3;
    private TextView mTvHour4;
    private TextView mTvCatalogue;
    private TextView mTvTime;
    private MyLineChart myLineChart;
    private ShareChartPopwindow shareChartPopwindow;
    private List<RecordLineInfo.RecordLineItem> lineData = new ArrayList<>();
    private LoginInfo userInfo;
    private ShareUtils mShareManager;
    /**
     * Stays 0 when no user row is stored, and is then sent as-is in the report request.
     */
    private long mUserId;
    private TextView mTvTitle;
    private RelativeLayout mAllTitleLayout;
    /**
     * Snapshot of billView, taken once on the first share popup; later popups, saves and shares
     * all reuse it.
     */
    private Bitmap mBillBitmap;
    private NestedScrollView nestedScrollView;
    /**
     * Null until a report loads successfully; setShareChartPopwindow uses it as the sign that
     * sharing is possible.
     */
    private View billView;

    @Override
    protected void initData() {
        userInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        if (userInfo != null) {
            mUserId = userInfo.getStudent_uid();
        }
    }

    @Override
    protected void setHeader() {
            View status_view = findViewById(R.id.status_view);
            // On API 21 and above, the placeholder view is sized to the status bar height so the
            // header content starts below it.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                RelativeLayout.LayoutParams layoutParams;
                layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = StatuBarCompat.getStateBarHeight(this);
                status_view.setLayoutParams(layoutParams);
            }
        findViewById(R.id.iv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShareChartPopwindow();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study_report;
    }

    @Override
    protected void setContentView() {
        myLineChart = findViewById(R.id.lineChart);
        mTvHour1 = findViewById(R.id.tv_hour1);
        mTvHour2 = findViewById(R.id.tv_hour2);
        mTvHour3 = findViewById(R.id.tv_hour3);
        mTvHour4 = findViewById(R.id.tv_hour4);
        mTvCatalogue = findViewById(R.id.tv_count);
        mTvTime = findViewById(R.id.tv_time);
        nestedScrollView = findViewById(R.id.nestedscrollview);
        mTvTitle = findViewById(R.id.title);
        mAllTitleLayout = findViewById(R.id.rl_all_title);
        mIvHead = findViewById(R.id.iv_head_image);


        mShareManager = ShareUtils.getInstance(this);
        mTvTime.setText("To Day  " + TimeUtils.getCurrentData());

        // The report is fetched once per screen creation; the screen has no refresh.
        getstudyreport();

        // View.OnScrollChangeListener needs API 23, so older devices keep the initial title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Rect scrollBounds = new Rect();
                    // getLocalVisibleRect returns true while any part of mTvTime is on screen.
                    nestedScrollView.getHitRect(scrollBounds);
                    if (mTvTime.getLocalVisibleRect(scrollBounds)) {
                        // Date line visible: plain title, with the avatar shown and no background.
                        mTvTitle.setText(R.string.study_record);
                        mIvHead.setVisibility(View.VISIBLE);
                        mAllTitleLayout.setBackground(null);
                    } else {
                        // Date line scrolled off: its text moves into the title and the bar gets a
                        // background drawable.
                        mTvTitle.setText(mTvTime.getText());
                        mIvHead.setVisibility(View.GONE);
                        mAllTitleLayout.setBackgroundResource(R.drawable._fa9a4b_f97306_shape);
                    }
                }
            });
        }
    }

    /**
     * Finds the largest seconds value and converts it to whole minutes by integer division.
     * Example: 120, 659 and 300 seconds give a maximum of 659, returned as 10. The list must hold
     * at least one entry, since get(0) seeds the maximum.
     */
    private long findMax(List<RecordLineInfo.RecordLineItem> arr) {
        long max = arr.get(0).getSeconds();
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).getSeconds() > max) {
                max = arr.get(i).getSeconds();
            }
        }
        return max / 60;
    }

    /**
     * Once built, the popup is reused as-is, so its bitmap stays the one captured on the first
     * call.
     */
    private void setShareChartPopwindow() {
        if (shareChartPopwindow != null) {
            shareChartPopwindow.showAtLocation(myLineChart, Gravity.BOTTOM, 0, 0);
            return;
        }
        // Before a report has loaded there is nothing to snapshot, so the tap is ignored.
        if (billView == null) {
            return;
        }
        shareChartPopwindow = new ShareChartPopwindow(this);
        shareChartPopwindow.showAtLocation(myLineChart, Gravity.BOTTOM, 0, 0);
        // Snapshots the off-screen bill layout into the bitmap that the actions below share.
        mBillBitmap = BitmapUtils.getViewBitmap(billView);
        shareChartPopwindow.setBitmap(mBillBitmap);
        shareChartPopwindow.setClickTypeInterface(new ClickTypeInterface() {
            @Override
            public void setType(int type) {
                // Type 1 saves the image after a storage permission request; types 2 and 3 share
                // the same bitmap, passing 0 or 1 to shareByWebchat.
                if (type == 1) {
                    openGallery();
                } else if (type == 2) {
                    ShareContentPicture shareContent = (ShareContentPicture) mShareManager.getShareContentPicture(mBillBitmap);
                    mShareManager.shareByWebchat(shareContent, 0);
                } else if (type == 3) {
                    ShareContentPicture shareContent = (ShareContentPicture) mShareManager.getShareContentPicture(mBillBitmap);
                    mShareManager.shareByWebchat(shareContent, 1);
                }
            }
        });
    }

    /**
     * Inflates the bill layout without a parent and fills it: the QR code and avatar when a user
     * exists, then the chart from lineData with its y maximum from findMax. It must run after
     * lineData is filled, which getstudyreport ensures.
     */
    private View getBitmapBill() {
        View bill = LayoutInflater.from(this).inflate(R.layout.bill_study_line, null);
        ImageView mIvHeadImage = bill.findViewById(R.id.iv_head);
        MyLineChart chart = bill.findViewById(R.id.line_chart);
        ImageView mQrCodeImage = bill.findViewById(R.id.iv_code);

        // The QR content embeds userInfo's share code, so it is only drawn when a user row is
        // stored.
        if (userInfo != null) {
            Bitmap mQrCodeBitmap = BitmapUtils.createQRImage(getString(R.string.bill_share, userInfo.getShare_code()), 500, 500, null);
            mQrCodeImage.setImageBitmap(mQrCodeBitmap);
            Glide.with(this).load(userInfo.getAvatar()).error(R.mipmap.icon_empty_head).apply(new RequestOptions().transform(new CircleCrop())).into(mIvHeadImage);
        }
        chart.setData(lineData);
        chart.setMaxYValue(findMax(lineData));
        return bill;
    }

    /**
     * 申请存储权限
     */
    private void openGallery() {
        // Request code 1 pairs this with @AfterPermissionGranted(1) on openGalleryFinally;
        // EasyPermissions runs that method directly when both permissions are already held.
        EasyPermissions.requestPermissions(this, getString(R.string.need_permission), R.string.permission_yes, R.string.permission_no, 1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * 权限通过后保存图片
     */
    @AfterPermissionGranted(1)
    private void openGalleryFinally() {
        // 添加到相册
        BitmapUtils.saveImageToGallery(this, mBillBitmap);
    }

    /**
     * The screen has no presenter or view contract and calls the API directly.
     */
    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    public void getstudyreport() {

        // The action name and the stored student uid select the report.
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getstudyreport("getstudyreport", mUserId), new BaseObserver<ReponseDataInfo<RecordLineInfo>>(this, false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<RecordLineInfo> info) throws Exception {
                // A non-zero retcode shows the server message and leaves the views, lineData and
                // billView untouched.
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(StudyReportLineActivity.this, info.getMsg());
                    return;
                }
                // lineData is refilled before the bill is built, because getBitmapBill charts it.
                lineData.clear();
                lineData.addAll(info.getData().getSeven_data());
                // Zero shows a plain "0"; otherwise seconds become minutes before formatting, so
                // 90 seconds gives 1.5.
                mTvHour3.setText(info.getData().getLongest_seconds() == 0 ? "0" : "" + DensityUtils.changeOneValue(info.getData().getLongest_seconds() / 60.00));
                mTvHour4.setText(info.getData().getTotal_seconds() == 0 ? "0" : "" + DensityUtils.changeOneValue(info.getData().getTotal_seconds() / 60.00));
                mTvCatalogue.setText("" + info.getData().getTotal_nums());
                // The first entry of seven_data supplies both mTvHour1 and mTvHour2, so that list
                // must not be empty.
                mTvHour1.setText(info.getData().getSeven_data().get(0).getSeconds() == 0 ? "0" : "" + DensityUtils.changeOneValue(info.getData().getSeven_data().get(0).getSeconds() / 60.00));
                mTvHour2.setText("" + info.getData().getSeven_data().get(0).getNums());
                myLineChart.setData(info.getData().getSeven_data());
                myLineChart.setMaxYValue(findMax(info.getData().getSeven_data()));
                // Building billView last means it reflects these same figures, and it enables the
                // share button.
                billView = getBitmapBill();
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

}
