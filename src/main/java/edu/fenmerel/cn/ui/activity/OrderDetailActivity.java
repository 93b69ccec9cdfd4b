/*
 * Loads one order by the id passed in the intent and fills a detail screen with goods, recipient,
 * address, order and logistics fields. setContentView binds the views and then starts
 * getOrderDetail. A retcode of 0 hands the data to setDetailInfo; any other code shows the server
 * message. setDetailInfo also keeps the order in mDataInfo, which the two copy buttons read to put
 * the order number or the tracking number on the clipboard. A network failure leaves the screen as
 * laid out.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.OrderDetailInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.info.ThumbInfo;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.PhoneUtils;
import edu.fenmerel.cn.utils.TimeUtils;

import io.reactivex.disposables.Disposable;

public class OrderDetailActivity extends BaseMVPActivity implements View.OnClickListener {
    private ImageView mIvHead, mIvTeacherCode;
    private TextView mTvGoodsName, mTvGoodsType, mTvGoodsCharge, mTvPerson, mTvPhone, mTvAddress, mTvOrderCode, mTvOrderTime, mTvPayTime, mTvCompanyName, mTvCode, mTvCopyOrder, mTvCopyCode;
    /**
     * Read from the "id" long extra; it is 0 when the extra is absent.
     */
    private long mOrderId;
    private ClipboardManager cm;
    private OrderDetailInfo mDataInfo;

    @Override
    protected void setHeader() {
    }

    @Override
    protected void initData() {
        mOrderId = getIntent().getLongExtra("id", 0);
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    protected void setContentView() {
        mIvHead = findViewById(R.id.iv_head);
        mTvGoodsName = findViewById(R.id.tv_name);
        mTvGoodsType = findViewById(R.id.tv_type);
        mTvGoodsCharge = findViewById(R.id.tv_charge);
        mIvTeacherCode = findViewById(R.id.iv_code);
        mTvPerson = findViewById(R.id.tv_person_name);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvAddress = findViewById(R.id.tv_address);
        mTvOrderCode = findViewById(R.id.tv_order_code);
        mTvOrderTime = findViewById(R.id.tv_order_time);
        mTvPayTime = findViewById(R.id.tv_pay_time);
        mTvCompanyName = findViewById(R.id.tv_company_name);
        mTvCode = findViewById(R.id.tv_code);
        mTvCopyOrder = findViewById(R.id.tv_copy_order);
        mTvCopyCode = findViewById(R.id.tv_copy_code);
        mTvCopyOrder.setOnClickListener(this);
        mTvCopyCode.setOnClickListener(this);

        // The request is sent only after every view is bound, because the success callback writes
        // into them.
        getOrderDetail();
    }

    private void getOrderDetail() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getOrderDetail("order_detail", mOrderId), new BaseObserver<ReponseDataInfo<OrderDetailInfo>>(this, false, false, false) {
            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            protected void onSuccees(ReponseDataInfo<OrderDetailInfo> reponseDataInfo) throws Exception {
                // Retcode 0 means success; any other value shows getMsg in a toast and leaves the
                // fields unfilled.
                if (reponseDataInfo.getRetcode() == 0) {
                    setDetailInfo(reponseDataInfo.getData());
                } else {
                    ToastUtils.showShort(OrderDetailActivity.this, reponseDataInfo.getMsg());
                }
            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    private void setDetailInfo(OrderDetailInfo dataInfo) {
        // Kept for onClick, which copies fields from it.
        mDataInfo = dataInfo;
        // thumb arrives as a JSON string, which is parsed into ThumbInfo for its url; when it is
        // empty, no image request is made and the head image keeps its layout content.
        if (!TextUtils.isEmpty(dataInfo.getThumb())) {
            final ThumbInfo thumbInfo = new Gson().fromJson(dataInfo.getThumb(), new TypeToken<ThumbInfo>() {
            }.getType());
            // Placeholder and error both use ic_empty, so a slow download and a failed one show
            // the same image.
            Glide.with(OrderDetailActivity.this).load(thumbInfo.getUrl()).apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).into(mIvHead);
        }
        mTvGoodsName.setText(dataInfo.getGoods_name());
        mTvPerson.setText(dataInfo.getAddress__name());
        mTvPhone.setText(PhoneUtils.spacePhoneNumber(dataInfo.getAddress__phone()));
        // Province, city, district and street are joined with no separator, and empty parts are
        // skipped. If the province is empty, the whole line is empty even when other parts exist.
        // Example: province A, empty city, district C and street D give ACD.
        mTvAddress.setText(TextUtils.isEmpty(dataInfo.getAddress__provincename()) ? "" : dataInfo.getAddress__provincename() + (TextUtils.isEmpty(dataInfo.getAddress__cityname()) ? "" : dataInfo.getAddress__cityname()) + (TextUtils.isEmpty(dataInfo.getAddress__districtname()) ? "" : dataInfo.getAddress__districtname()) + (TextUtils.isEmpty(dataInfo.getAddress__address()) ? "" : dataInfo.getAddress__address()));
        mTvOrderCode.setText(dataInfo.getOrder_no());
        mTvCompanyName.setText(dataInfo.getLogistics_name());
        mTvCode.setText(dataInfo.getLogistics_number());
        // The created time is shown as the order time and the updated time as the pay time, both
        // through TimeUtils.DateChangeType3.
        mTvOrderTime.setText(TimeUtils.DateChangeType3(dataInfo.getCreated_at()));
        mTvPayTime.setText(TimeUtils.DateChangeType3(dataInfo.getUpdated_at()));
        // charge is divided by 100.0 before formatting. For example, 1999 becomes 19.99, which
        // DensityUtils.changeValue formats and ¥ prefixes.
        mTvGoodsCharge.setText("¥" + DensityUtils.changeValue(dataInfo.getCharge() / 100.0));
        Glide.with(OrderDetailActivity.this).load(dataInfo.getWechat()).into(mIvTeacherCode);
        // The type row is collapsed with GONE when the sku name is empty, so it takes no space.
        if (TextUtils.isEmpty(dataInfo.getSku__name())) {
            mTvGoodsType.setVisibility(View.GONE);
        } else {
            mTvGoodsType.setVisibility(View.VISIBLE);
            mTvGoodsType.setText(dataInfo.getSku__name());
        }
    }

    @Override
    public void onClick(View v) {
        if (mDataInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_copy_order:
                // mDataInfo is only set after a successful load, so tapping copy before that
                // does nothing.
                cm.setText(mDataInfo.getOrder_no());
                ToastUtils.showShort(this, R.string.copy_success);
                break;
            case R.id.tv_copy_code:
                // Copies the logistics number rather than the order number, with the same success
                // toast.
                cm.setText(mDataInfo.getLogistics_number());
                ToastUtils.showShort(this, R.string.copy_success);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

}
