/*
 * Receives the WeChat Pay result. It does not share MyApplication's SDK object: it creates its own
 * IWXAPI from the wx_app_id string resource in onCreate and keeps it for any later intent. A
 * successful payment posts its prepayId as a plain String on the same EventBus that
 * WXEntryActivity uses for "main" and "band," events. Cancellation and other errors only show a
 * toast. Every answer of any type ends with finish().
 */
package edu.fenmerel.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbetec.base.http.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import edu.fenmerel.cn.R;

/**
 * Called by the WeChat app with the result of a WeChat Pay request. A paid order posts its
 * prepayId on EventBus, which the pay screens compare with the one they sent; then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set once in onCreate. onNewIntent only reaches an instance that already exists, so the field
     * is set by the time it is used there.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        // An intent that is not from WeChat is ignored and the screen just closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // An intent the SDK does not handle produces no onResp, so the activity closes here
        // instead of staying blank.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast depends on the COMMAND_PAY_BY_WX check. Subscribers to String events
                // receive the id and compare it with the order they sent.
                EventBus.getDefault().post(((PayResp) resp).prepayId);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // A user cancel gets its own message; any other error code, such as a failure,
                // shows pay_fail.
                ToastUtils.showShort(this, R.string.pay_cancel);
            } else {
                ToastUtils.showShort(this, R.string.pay_fail);
            }
        }
        // Answers of other types are ignored but still close the activity.
        finish();
    }
}
