/*
 * Shows the push address and password for a live session and lets each be copied to the clipboard.
 * initData takes the LiveInfoItem from the intent, parses its push_address JSON into
 * LiveAddressInfo entries and keeps the first entry that has an obs list. setContentView shows the
 * two values when they are non-empty and installs the copy handlers.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.mvp.IPresenter;
import com.zenbetec.base.mvp.IView;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.info.LiveAddressInfo;
import edu.fenmerel.cn.info.LiveInfoItem;

import java.util.ArrayList;
import java.util.List;

public class PushLiveAddressActivity extends BaseMVPActivity implements View.OnClickListener {


    private List<LiveAddressInfo> mAddressData = new ArrayList<>();
    /**
     * Push URL taken from obs element 0 of the first matching entry; stays null if none is found.
     */
    private String pushAddress;
    /**
     * Password taken from obs element 1 of the same entry.
     */
    private String pushPassword;
    private TextView mTvUrl;
    private TextView mTvPassword;
    private TextView mTvCopyUrl;
    private TextView mTvCopyPass;
    private ClipboardManager cm;
    private LiveInfoItem mLiveInfo;

    @Override
    protected void initData() {
        mLiveInfo = getIntent().getParcelableExtra("info");
        List<LiveAddressInfo> data = new ArrayList<>();
        // Parsing is skipped when no info extra is present or its push address is empty, leaving
        // data empty and both fields null.
        if (mLiveInfo != null && !TextUtils.isEmpty(mLiveInfo.getPush_address())) {
            Gson gson = new Gson();
            // A TypeToken is used so Gson can build a List of LiveAddressInfo from a JSON array,
            // which a plain class literal cannot describe.
            List<LiveAddressInfo> rtmp_http = gson.fromJson(
                    mLiveInfo.getPush_address(),
                    new TypeToken<List<LiveAddressInfo>>() {
                    }.getType()
            );
            data.addAll(rtmp_http);
        }
        // The first entry with a non-null obs wins, and break stops the search. That obs list
        // needs at least two elements, address then password.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getObs() != null) {
                pushAddress = data.get(i).getObs().get(0);
                pushPassword = data.get(i).getObs().get(1);
                break;
            }
        }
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
    protected void setHeader() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_live_address;
    }

    @Override
    protected void setContentView() {
        mTvUrl = findViewById(R.id.tv_url);
        mTvPassword = findViewById(R.id.tv_password);
        mTvCopyUrl = findViewById(R.id.tv_copy_url);
        mTvCopyPass = findViewById(R.id.tv_copy_password);
        // When a value is missing, the text view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(pushAddress)) {
            mTvUrl.setText(pushAddress);
        }
        if (!TextUtils.isEmpty(pushPassword)) {
            mTvPassword.setText(pushPassword);
        }
        mTvCopyUrl.setOnClickListener(this);
        mTvCopyPass.setOnClickListener(this);
        // The clipboard service is looked up once here and reused by both copy buttons.
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy_url:
                // Copies the text currently shown in the view, not the field, so it works the same
                // whether or not a value was found.
                cm.setText(mTvUrl.getText());
                ToastUtils.showShort(this, R.string.copy_success);
                break;
            case R.id.tv_copy_password:
                cm.setText(mTvPassword.getText());
                ToastUtils.showShort(this, R.string.copy_success);
                break;
        }
    }
}
