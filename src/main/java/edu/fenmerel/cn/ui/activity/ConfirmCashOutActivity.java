/*
 * Confirms a withdrawal to a bank card by showing the card name and number, an amount and a fee
 * from the BankMoneyInfo passed in, plus the matching bank logo. Confirming opens the
 * cash-password screen for a result, and a RESULT_OK answer is passed back to this screen's caller
 * before it closes.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.BankCardInfo;
import edu.fenmerel.cn.info.BankMoneyInfo;
import edu.fenmerel.cn.utils.DensityUtils;

import java.util.List;

public class ConfirmCashOutActivity extends BaseMVPActivity {

    private TextView mTvBankName;
    private TextView mTvAccount;
    private ImageView mIvBank;
    private TextView mTvFee;
    private BankMoneyInfo mBankMoneyInfo;
    /**
     * Request code that ties the password screen's result to onActivityResult.
     */
    private static final int IS_GO_CASH_OUT = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_cash_out;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected void initData() {
        // The "info" extra is required, because setContentView reads it without a null check.
        mBankMoneyInfo = getIntent().getParcelableExtra("info");
    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mTvBankName = findViewById(R.id.tv_name);
        mTvAccount = findViewById(R.id.tv_amount);
        mIvBank = findViewById(R.id.iv_image);
        mTvFee = findViewById(R.id.tv_fee);
        mTvBankName.setText(mBankMoneyInfo.getCard_name() + "(" + mBankMoneyInfo.getCard() + ")");
        // The amount and the fee are each divided by 100 before DensityUtils.changeValue formats
        // them.
        mTvAccount.setText(DensityUtils.changeValue(mBankMoneyInfo.getAfter_money() / 100));
        mTvFee.setText(getString(R.string.amount_bank_account, DensityUtils.changeValue(mBankMoneyInfo.getCommission() / 100)));
        List<BankCardInfo> list = BankCardInfo.getImageList();
        // Each bank entry's name resource is compared with the card name with no break, so the
        // last match sets the logo; with no match, the layout's default image stays.
        for (int j = 0; j < list.size(); j++) {
            if (getString(list.get(j).getName()).equals(mBankMoneyInfo.getCard_name())) {
                mIvBank.setImageResource(list.get(j).getImage());
            }
        }
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the after-fee amount as "money" together with type 2.
                startActivityForResult(new Intent(ConfirmCashOutActivity.this, CashPasswordActivity.class).
                        putExtra("money", mBankMoneyInfo.getAfter_money()).putExtra("type", 2), IS_GO_CASH_OUT);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result or request code leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == IS_GO_CASH_OUT) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
