/*
 * EditText limited to six numeric characters by its input type and a length filter. A TextWatcher
 * calls the listener with the text each time an edit leaves it exactly six long.
 */
package edu.fenmerel.cn.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A six-digit code or password field; the listener hears the code once all six digits are in.
 */
public class CodeEditText extends AppCompatEditText {

    /**
     * Both the filter's limit and the length that triggers the listener.
     */
    private static final int CODE_LENGTH = 6;

    /**
     * May be null; afterTextChanged checks it before calling.
     */
    private OnTextChangeListener onTextChangeListener;

    public CodeEditText(Context context) {
        this(context, null);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set from XML, so this length limit is the only filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setLetterSpacing(1f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that ends at six characters, so deleting a digit and
                // typing it again calls the listener again.
                if (s.length() == CODE_LENGTH && onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    /** Shows dots instead of the digits (a password). */
    public void setPwd(boolean isPwd) {
        // Null restores the plain display of the digits.
        setTransformationMethod(isPwd ? PasswordTransformationMethod.getInstance() : null);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }
}
