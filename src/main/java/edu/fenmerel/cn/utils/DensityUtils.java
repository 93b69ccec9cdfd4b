/*
 * Converts dp to pixels and formats numbers as display text: the amount formatters all go through
 * BigDecimal with HALF_UP rounding, and two helpers build spans that size the decimals of an
 * amount or a field's hint.
 */
package edu.fenmerel.cn.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

/**
 * Sizes in dp, money amounts as text (yuan from fen, two decimals) and the playback speeds.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        // Uses the system's display metrics, so no context is needed, but a density set only on
        // the app's own resources is not used.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** An amount with two decimals, rounded half up: 123.4 -> "123.40". */
    public static String changeValue(double value) {
        // valueOf works from the double's shortest decimal text, so 2.675 rounds to "2.68", where
        // the exact binary value would give 2.67.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** An amount with at most two decimals, trailing zeros dropped: 123.40 -> "123.4", 5.00 -> "5". */
    public static String changeValue1(double value) {
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // stripTrailingZeros turns 100.00 into 1E+2, which has a negative scale; setScale(0)
        // brings it back to scale 0 so the text is "100".
        return decimal.scale() < 0 ? decimal.setScale(0).toPlainString() : decimal.toPlainString();
    }

    /** One decimal, rounded half up: 2.25 -> "2.3". */
    public static String changeOneValue(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** The decimals of an amount drawn smaller than its whole part. */
    public static CharSequence changTVsize(String value) {
        SpannableString text = new SpannableString(value);
        int dot = value.indexOf('.');
        // The span runs from the dot to the end, so "12.50" draws ".50" at 0.6 of the size; text
        // without a dot is left unchanged.
        if (dot >= 0) {
            text.setSpan(new RelativeSizeSpan(0.6f), dot, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** Sets a hint of its own size, smaller than the text typed into the field. */
    public static void SetEditTextHintFontSize(Context context, EditText editText, int sizeSp, int hintRes) {
        SpannableString hint = new SpannableString(context.getString(hintRes));
        // The true flag makes the span read sizeSp in dp units.
        hint.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(hint);
    }

    /** 播放倍速 */
    public static List<Float> getSpeed() {
        // Arrays.asList returns a new fixed-size list on each call; adding to it throws
        // UnsupportedOperationException.
        return Arrays.asList(0.75f, 1.0f, 1.25f, 1.5f, 2.0f);
    }
}
