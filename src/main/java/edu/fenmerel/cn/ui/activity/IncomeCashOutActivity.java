/*
 * Shows the user's withdrawable and total income, fetched once when the views are bound, and
 * starts the cash-out flow. The fetched BankMoneyInfo is kept for the cash-out button, which
 * refuses when nothing is available and otherwise passes the info to ConfirmCashOutActivity. A
 * successful confirmation closes this screen with RESULT_OK.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;
import com.zenbetec.base.view.StatuBarCompat;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.BankMoneyInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.utils.DensityUtils;

import io.reactivex.disposables.Disposable;

public class IncomeCashOutActivity extends BaseMVPActivity implements View.OnClickListener {
    /**
     * Request code for the confirmation screen, matched again in onActivityResult.
     */
    private static final int IS_GO_CASH_OUT = 1001;

    private TextView mTvRecord;
    private TextView mTvCashOut;//提现
    private TextView mTvCashMoney;//可提现金额
    private TextView mTVAllMoney;//总金额
    private TextView mTvRule;

    /**
     * Null until getCashMoney succeeds with retcode 0. The cash-out click treats null as nothing
     * to withdraw.
     */
    private BankMoneyInfo mBankMoneyBank;//提现信息


    @Override
    protected void setHeader() {
        // Sizes the spacer view to the status bar height on API 21 and above.
        View statusView = findViewById(R.id.status_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = StatuBarCompat.getStateBarHeight(this);
            statusView.setLayoutParams(layoutParams);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_cash_out;
    }

    @Override
    protected void setContentView() {

        mTvRecord = findViewById(R.id.tv_income_record);
        mTvCashOut = findViewById(R.id.tv_cash_out);
        mTvCashMoney = findViewById(R.id.tv_can_income);
        mTVAllMoney = findViewById(R.id.tv_all_income);
        mTvRule = findViewById(R.id.tv_rule);

        mTvRecord.setOnClickListener(this);
        mTvCashOut.setOnClickListener(this);

        // The amounts are fetched only here, and nothing else in this screen fetches them again.
        getCashMoney();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_income_record://提现记录
                startActivity(new Intent(this, CashOutRecordActivity.class));
                break;
            case R.id.tv_cash_out://提现
                // Null, meaning not loaded or the fetch failed, and a zero withdrawable amount
                // both show the same hint instead of opening the confirmation.
                if (mBankMoneyBank == null || mBankMoneyBank.getAfter_money() == 0) {
                    ToastUtils.showShort(this, R.string.you_can_cash_money);
                    return;
                }
                // The info object travels as the "info" extra, so BankMoneyInfo must be
                // Serializable or Parcelable for putExtra to accept it.
                startActivityForResult(new Intent(this, ConfirmCashOutActivity.class).putExtra("info", mBankMoneyBank), IS_GO_CASH_OUT);
                break;
        }
    }

    public void getCashMoney() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getCashMoney("get_withdrawal_money"), new BaseObserver<ReponseDataInfo<BankMoneyInfo>>(this, false, false, false) {

            @Override
            protected void onSuccees(ReponseDataInfo<BankMoneyInfo> t) throws Exception {
                // A non-zero retcode shows the message and leaves mBankMoneyBank and the labels
                // untouched. A network failure is ignored without any message.
                if (t.getRetcode() != 0) {
                    ToastUtils.showShort(IncomeCashOutActivity.this, t.getMsg());
                    return;
                }
                mBankMoneyBank = t.getData();
                // Amounts arrive in hundredths: an after_money of 12345 becomes 123.45 before
                // DensityUtils formats it.
                mTvCashMoney.setText(DensityUtils.changeValue(t.getData().getAfter_money() / 100.0));
                mTVAllMoney.setText(DensityUtils.changeValue(t.getData().getTotal_money() / 100.0));
                // The percentage is turned into a string and placed in the first rule text, and
                // the second rule text is appended after it.
                mTvRule.setText(getString(R.string.income_amount_rule, t.getData().getPercentage() + "") + getString(R.string.income_amount_rule1));
            }

            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request passes OK up and closes the screen; a cancelled
        // confirmation leaves it open with the old amounts.
        if (resultCode == RESULT_OK && requestCode == IS_GO_CASH_OUT) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * This screen uses the base class without a presenter or view, so both factories return null.
     */
    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }
}
