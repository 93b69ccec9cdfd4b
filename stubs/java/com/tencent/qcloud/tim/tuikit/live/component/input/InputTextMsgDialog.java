// Stand-in for TUIKit-live's InputTextMsgDialog (not served): a text box and a send button; send
// hands the text to the delegate and closes.
package com.tencent.qcloud.tim.tuikit.live.component.input;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputTextMsgDialog extends Dialog {

    public interface OnTextSendDelegate {
        void onTextSend(String msg, boolean tanmuOpen);
    }

    private OnTextSendDelegate mDelegate;
    private final EditText mEditText;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        mEditText = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        layout.addView(mEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(send);
        setContentView(layout);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (mDelegate != null) {
                    // In this stub, tanmuOpen is always false because the dialog has no barrage
                    // switch, while the library's dialog passes the state of its barrage toggle.
                    mDelegate.onTextSend(text, false);
                }
                mEditText.setText("");
                dismiss();
            }
        });
    }

    public void setTextSendDelegate(OnTextSendDelegate delegate) {
        mDelegate = delegate;
    }
}
