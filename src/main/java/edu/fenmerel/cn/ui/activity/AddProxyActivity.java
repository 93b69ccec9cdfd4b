/*
 * Collects a new account's nickname, phone, payment account and name plus a chosen plan type, then
 * submits them as an account-opening request. setContentView wires the views, starts fetching plan
 * types into mTypeData and installs listeners. Text watchers and the type popup keep five has*
 * flags, and the confirm button is enabled only while all five are true. Confirming shows a popup
 * whose positive action calls getOpenAccount, which on success opens GoDragSealsActivity for a
 * result. A RESULT_OK back from it is passed on to this screen's caller before it finishes.
 */
package edu.fenmerel.cn.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.help.NegativeButtonCallBack;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.OpenTypeInfo;
import edu.fenmerel.cn.info.ReponseDataInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.view.AddProxyTypePopWindow;
import edu.fenmerel.cn.view.CommonPopwindow;
import edu.fenmerel.cn.view.CustomUpPopWindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddProxyActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter>
        implements HomeContract.HomeView, View.OnFocusChangeListener {

    private EditText mEtUser, mEtphone, mEtAliAccount, mEtAliName;
    private TextView mTvUserName, mTvPhone, mTvAliAccount, mTvAliName, mTvTypeName;
    /**
     * One flag per required input: the four text fields and whether a plan type has been picked.
     * All five must be true for the confirm button to be enabled.
     */
    private boolean hasName = false, hasPhone = false, hasAli = false, hasAliName = false, hasReplace = false;
    private TextView mTvConfirm;
    private int mSelectPosition = 0;
    private CommonPopwindow commonPopwindow;
    private CustomUpPopWindow customPopWindow;
    private AddProxyTypePopWindow addProxyTypePopWindow;
    /**
     * Request code that lets onActivityResult recognise the result coming back from
     * GoDragSealsActivity.
     */
    private static final int IS_SUCCESS = 1001;
    /**
     * Filled in place by getOpenType, so it stays empty until that request succeeds. This same
     * list object is handed to the type popup on each show.
     */
    private List<OpenTypeInfo.OpenTypeItem> mTypeData = new ArrayList<>();
    private RelativeLayout mTypeLayout;
    /**
     * Id part of the chosen "name:id" type string, sent as set_meal. It is null until a type is
     * picked, and the confirm button cannot be enabled before then because hasReplace is still
     * false.
     */
    private String mChooseId;

    @Override
    public void showToast(String msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_proxy;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setHeader() {

    }

    @Override
    protected void setContentView() {
        mTvConfirm = findViewById(R.id.tv_add);
        mEtUser = findViewById(R.id.et_username);
        mEtphone = findViewById(R.id.et_phone);
        mEtAliAccount = findViewById(R.id.et_ali_account);
        mEtAliName = findViewById(R.id.et_name);
        mTvUserName = findViewById(R.id.tv_username);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvAliAccount = findViewById(R.id.tv_ali_account);
        mTvAliName = findViewById(R.id.tv_ali_name);
        mTypeLayout = findViewById(R.id.rl_show_type);
        mTvTypeName = findViewById(R.id.tv_proxy_name);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConfirmPopwindow();
            }
        });

        // The plan-type request starts as soon as the views exist, so it runs while the user fills
        // in the form. Its answer fills mTypeData in place.
        getOpenType();
        setLister();
    }

    /**
     * Focus listeners recolour each field's label. Each text watcher updates only its own flag and
     * then recomputes the button state.
     */
    private void setLister() {
        mEtUser.setOnFocusChangeListener(this);
        mEtphone.setOnFocusChangeListener(this);
        mEtAliAccount.setOnFocusChangeListener(this);
        mEtAliName.setOnFocusChangeListener(this);

        mEtUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even spaces, sets the flag. For example, with phone,
                // account, name and type already set, typing "a" here enables the button. Deleting
                // back to "" disables it at once without checking the other flags.
                if (!s.toString().equals("")) {
                    hasName = true;
                    mTvConfirm.setEnabled(hasName && hasPhone && hasAli && hasAliName && hasReplace);
                } else {
                    hasName = false;
                    mTvConfirm.setEnabled(false);
                }
            }
        });

        mEtphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    hasPhone = true;
                    mTvConfirm.setEnabled(hasName && hasPhone && hasAli && hasAliName && hasReplace);
                } else {
                    hasPhone = false;
                    mTvConfirm.setEnabled(false);
                }
            }
        });

        mEtAliAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    hasAli = true;
                    mTvConfirm.setEnabled(hasName && hasPhone && hasAli && hasAliName && hasReplace);
                } else {
                    hasAli = false;
                    mTvConfirm.setEnabled(false);
                }
            }
        });

        mEtAliName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    hasAliName = true;
                    mTvConfirm.setEnabled(hasName && hasPhone && hasAli && hasAliName && hasReplace);
                } else {
                    hasAliName = false;
                    mTvConfirm.setEnabled(false);
                }
            }
        });

        mTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProxyType();
            }
        });

    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    /**
     * One popup is reused, and on every show its message is refreshed with the current phone text
     * so the user confirms the number they typed. The positive callback, which calls
     * getOpenAccount, is attached only when the popup is first built.
     */
    private void setConfirmPopwindow() {
        if (commonPopwindow != null) {
            commonPopwindow.setTitleContent(getString(R.string.confirm_message),
                    getString(R.string.confirm_account_card_confirm), mEtphone.getText().toString(),
                    getString(R.string.permission_yes));
            commonPopwindow.showAtLocation(mTvConfirm, Gravity.CENTER, 0, 0);
            return;
        }
        commonPopwindow = new CommonPopwindow(this);
        commonPopwindow.setTitleContent(getString(R.string.confirm_message),
                getString(R.string.confirm_account_card_confirm), mEtphone.getText().toString(),
                getString(R.string.permission_yes));
        commonPopwindow.showAtLocation(mTvConfirm, Gravity.CENTER, 0, 0);

        commonPopwindow.setNegativeCallBack(new NegativeButtonCallBack() {
            @Override
            public void onPositive() {
                getOpenAccount();
            }
        });
    }

    private void setNoCard() {
        if (customPopWindow != null) {
            customPopWindow.showAtLocation(mTvConfirm, Gravity.CENTER, 0, 0);
            return;
        }
        customPopWindow = new CustomUpPopWindow(this, 5);
        customPopWindow.showAtLocation(mTvConfirm, Gravity.CENTER, 0, 0);
    }

    /**
     * The popup copies the type list, so it is handed the list again on every show: getOpenType
     * may answer after the popup was first made.
     */
    private void showProxyType() {
        if (addProxyTypePopWindow != null) {
            addProxyTypePopWindow.setmData(mTypeData);
            addProxyTypePopWindow.showAtLocation(mTvConfirm, Gravity.BOTTOM, 0, 0);
            return;
        }
        addProxyTypePopWindow = new AddProxyTypePopWindow(this);
        addProxyTypePopWindow.setmData(mTypeData);
        addProxyTypePopWindow.showAtLocation(mTvConfirm, Gravity.BOTTOM, 0, 0);
        addProxyTypePopWindow.setClickTypeInterface(new AddProxyTypePopWindow.ClickStringInterface() {
            @Override
            public void setTypeString(String string) {
                // The chosen item arrives as "name:id", so for "Gold:7" the label shows "Gold" and
                // mChooseId becomes "7". The string must contain a colon, since index 1 of the
                // split is read.
                String s = string.split(":")[0];
                mTvTypeName.setText(s);
                mChooseId = string.split(":")[1];
                mTvTypeName.setTextColor(getResources().getColor(R.color.color_F97306));
                // Picking a type is the fifth condition, so this may be the step that finally
                // enables the confirm button.
                hasReplace = true;
                mTvConfirm.setEnabled(hasName && hasPhone && hasAli && hasAliName && hasReplace);
            }
        });
    }

    @Override
    public void getData(String data) {

    }

    /**
     * Each label takes one colour while its field has focus. On blur it returns to the other
     * colour only if the field is empty, so a filled field keeps the focused colour.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_ali_account:
                if (hasFocus) {
                    mTvAliAccount.setTextColor(Color.parseColor("#999999"));
                } else {
                    if (TextUtils.isEmpty(mEtAliAccount.getText())) {
                        mTvAliAccount.setTextColor(Color.parseColor("#212121"));
                    }
                }
                break;
            case R.id.et_name:
                if (hasFocus) {
                    mTvAliName.setTextColor(Color.parseColor("#999999"));
                } else {
                    if (TextUtils.isEmpty(mEtAliName.getText())) {
                        mTvAliName.setTextColor(Color.parseColor("#212121"));
                    }
                }
                break;
            case R.id.et_phone:
                if (hasFocus) {
                    mTvPhone.setTextColor(Color.parseColor("#999999"));
                } else {
                    if (TextUtils.isEmpty(mEtphone.getText())) {
                        mTvPhone.setTextColor(Color.parseColor("#212121"));
                    }
                }
                break;
            case R.id.et_username:
                if (hasFocus) {
                    mTvUserName.setTextColor(Color.parseColor("#999999"));
                } else {
                    if (TextUtils.isEmpty(mEtUser.getText())) {
                        mTvUserName.setTextColor(Color.parseColor("#212121"));
                    }
                }
                break;
            default:
        }
    }

    /**
     * A retcode of 0 means success; any other value toasts the server message and leaves the list
     * as it was. Network failures are ignored silently.
     */
    private void getOpenType() {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getopentype("getopentype"), new BaseObserver<OpenTypeInfo>(this, false, false, false) {
            @Override
            protected void onSuccees(OpenTypeInfo t) throws Exception {
                if (t.getRetcode() != 0) {
                    ToastUtils.showShort(AddProxyActivity.this, t.getMsg());
                    return;
                }
                // Clearing before adding keeps duplicates out if the request completes more than
                // once. The list is refilled rather than replaced because mTypeData is the object
                // handed to the popup.
                mTypeData.clear();
                mTypeData.addAll(t.getData());
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    /**
     * Sends all form values with fixed action, level and platform fields, plus mChooseId from the
     * type popup. On retcode 0 the returned data string is passed as the url extra to
     * GoDragSealsActivity with type 2. Otherwise the server message is toasted, and network
     * failures are silent.
     */
    public void getOpenAccount() {
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "kaihu");
        map.put("mobile", mEtphone.getText().toString());
        map.put("nick_name", mEtUser.getText().toString());
        map.put("alipay_number", mEtAliAccount.getText().toString());
        map.put("alipay_name", mEtAliName.getText().toString());
        map.put("level", "5");
        map.put("set_meal", mChooseId);
        map.put("platform", "1");

        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getOpenAccount(map), new BaseObserver<ReponseDataInfo<String>>(this, false, false, false) {
            @Override
            protected void onSuccees(ReponseDataInfo<String> t) throws Exception {
                if (t.getRetcode() != 0) {
                    ToastUtils.showShort(AddProxyActivity.this, t.getMsg());
                    return;
                }
                // Starting with IS_SUCCESS routes the result of GoDragSealsActivity back through
                // onActivityResult below.
                startActivityForResult(new Intent(AddProxyActivity.this, GoDragSealsActivity.class)
                        .putExtra("type", 2)
                        .putExtra("url", t.getData()), IS_SUCCESS);
            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }

            @Override
            public void onDispose(Disposable d) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for the IS_SUCCESS request is forwarded: this screen then reports
        // RESULT_OK to its own caller and closes. Any other result leaves the form open with its
        // input intact.
        if (resultCode == Activity.RESULT_OK && requestCode == IS_SUCCESS) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
