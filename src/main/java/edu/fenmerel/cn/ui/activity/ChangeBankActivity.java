/*
 * Collects a new bank card number, shown as groups of four digits split by spaces, and passes the
 * digits without spaces to ChangeBankPhoneActivity. When that screen returns RESULT_OK, this one
 * also finishes with RESULT_OK so its caller sees the change as done.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;

public class ChangeBankActivity extends BaseMVPActivity {

    private static final int IS_UPDATE_BANK=0x3e9;
    private EditText mEtBank;
    private ImageView mIvDelete;
    private TextView mTvNext;

    @Override
    protected IView createView() {
        return null;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_bank;
    }

    @Override
    protected void setContentView() {
        mEtBank = findViewById(R.id.et_input_bank);
        mIvDelete = findViewById(R.id.iv_delete);
        mTvNext = findViewById(R.id.tv_next);
        mEtBank.addTextChangedListener(new TextWatcher() {
            // Length before each edit; afterTextChanged compares it with the new length to tell
            // typing from deleting.
            int beforeLength;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The Next button and the clear icon are available only while the field is
                // non-empty.
                if (!s.toString().equals("")) {
                    mTvNext.setEnabled(true);
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mTvNext.setEnabled(false);
                    mIvDelete.setVisibility(View.GONE);
                }
                int length = s.toString().length();
                boolean flag = s.toString().endsWith(" ");
                // On growth a space follows each group: typing the 4th digit gives "1234", length
                // 4, which becomes "1234 ". A length of 5, 10 or 15 with no trailing space, as
                // after a paste, gets a space before its last character, so "12345" becomes "1234
                // 5".
                if (beforeLength < length) { //只有在增长的时候作出反应
                    if (length == 4 || length == 9 || length == 14) {
                        // setText runs this watcher again; the rerun sees length 5 ending in a
                        // space, matches no branch and stops.
                        mEtBank.setText(new StringBuffer(s).insert(length, " ").toString());
                    } else if ((length == 5 || length == 10 || length == 15) && !flag) {
                        mEtBank.setText(new StringBuffer(s).insert(length - 1, " ").toString());
                    }

                } else {//删除操作
                    // If a deletion leaves a trailing space, that space is dropped too, so
                    // deleting the last digit of "1234 5" gives "1234" directly.
                    if (flag) {
                        mEtBank.setText(new StringBuffer(s).delete(length - 1, length).toString());
                    }
                }
                // Keeps the cursor at the end, since setText moves it.
                mEtBank.setSelection(mEtBank.getText().toString().length());

            }
        });

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtBank.setText(null);
            }
        });

        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped so only the digits go on as "bank_code".
                startActivityForResult(new Intent(ChangeBankActivity.this, ChangeBankPhoneActivity.class).putExtra("bank_code",
                        mEtBank.getText().toString().replaceAll(" ", "")),IS_UPDATE_BANK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on the phone screen's success so this screen closes along with it.
        if (resultCode == RESULT_OK && requestCode == IS_UPDATE_BANK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
