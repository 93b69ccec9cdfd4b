/*
 * Wraps Android's CountDownTimer with a fixed one-second tick and forwards each tick and the final
 * finish to a listener set afterwards.
 */
package edu.fenmerel.cn.help;

import android.os.CountDownTimer;

public class SixtySecondCountDown extends CountDownTimer {
    private SixtySecontCountDownImpl sixtySecontCountDown;

    /**
     * Call this before start(), because both callbacks call the listener without a null check.
     */
    public void setSixtySecontCountDown(SixtySecontCountDownImpl sixtySecontCountDown) {
        this.sixtySecontCountDown = sixtySecontCountDown;
    }

    public SixtySecondCountDown(long millisInFuture) {
        super(millisInFuture, 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sixtySecontCountDown.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        sixtySecontCountDown.onFinish();
    }
}
