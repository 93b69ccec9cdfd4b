/*
 * Shows the user's single bank card, or an invitation to add one. getBankCard switches the screen
 * between two states: "add", with the card row hidden, and "card present", with the name, masked
 * number and matching bank icon. Add opens InputBankActivity and update opens ChangeBankActivity,
 * both for a result. An OK result from either one calls getBankCard again, so the screen shows
 * what the server holds.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.BankCardInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * No presenter or view is created; the card is loaded by the direct network call in getBankCard.
 */
public class BankListActivity extends BaseMVPActivity {
    private TextView mTvBank, mTvBanCode, mTvAddBank, mTvUpdate, mTvHint;
    /**
     * The two request codes tell update and add results apart in onActivityResult.
     */
    private static final int IS_UPDATE_BANK = 1001;
    private static final int IS_ADD_BANK = 1002;
    private ImageView mIvBank;
    private RelativeLayout mBankLayout;

    @Override
    protected void setHeader() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_list;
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

    }

    @Override
    protected void setContentView() {
        mTvBank = findViewById(R.id.tv_bank);
        mTvBanCode = findViewById(R.id.tv_bank_number);
        mIvBank = findViewById(R.id.iv_bank);
        mBankLayout = findViewById(R.id.rl_bank);

        mTvAddBank = findViewById(R.id.tv_add_bank);
        mTvUpdate = findViewById(R.id.tv_update);
        mTvHint = findViewById(R.id.tv_hint);
        mTvAddBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BankListActivity.this, InputBankActivity.class), IS_ADD_BANK);
            }
        });
        mTvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BankListActivity.this, ChangeBankActivity.class), IS_UPDATE_BANK);
            }
        });
        // Called once when the views are set up; after that it runs only after an OK result from
        // the add or update screens.
        getBankCard();
    }

    public void getBankCard() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getBankCard("get_bank_card"), new BaseObserver<ReponseDataInfo<BankCardInfo>>(this, false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<BankCardInfo> info) throws Exception {
                // A nonzero retcode only shows the message and leaves the visibility of both
                // states as it was.
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(BankListActivity.this, info.getMsg());
                } else {
                    // A missing data object or an empty card number both count as "no card bound",
                    // so the add button and the first-time hint are shown.
                    if (info.getData() == null || TextUtils.isEmpty(info.getData().getCard())) {
                        mBankLayout.setVisibility(View.GONE);
                        mTvAddBank.setVisibility(View.VISIBLE);
                        mTvUpdate.setVisibility(View.GONE);
                        mTvHint.setText(R.string.first_bank_list_hint);
                    } else {
                        mBankLayout.setVisibility(View.VISIBLE);
                        mTvAddBank.setVisibility(View.GONE);
                        mTvUpdate.setVisibility(View.VISIBLE);
                        mTvHint.setText(R.string.bank_list_hint);
                        mTvBank.setText(info.getData().getCard_name());
                        // Whatever the card field holds is printed after three masked groups. For
                        // example, 1234 is shown as "**** **** **** 1234".
                        mTvBanCode.setText("**** **** **** "+info.getData().getCard());
                        List<BankCardInfo> imageList = BankCardInfo.getImageList();
                        // The icon is found by comparing each entry's localized name string with
                        // card_name. With no match the ImageView keeps its current image, and if
                        // several entries match, the last one wins.
                        for (int i = 0; i < imageList.size(); i++) {
                            if (getString(imageList.get(i).getName()).equals(info.getData().getCard_name())) {
                                mIvBank.setImageResource(imageList.get(i).getImage());
                            }
                        }
                    }
                }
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
        // Any result other than RESULT_OK is ignored. Both request codes lead to the same refresh.
        if (resultCode == RESULT_OK)
            if (requestCode == IS_UPDATE_BANK||requestCode ==IS_ADD_BANK) {
                getBankCard();
            }
    }
}
