/*
 * Callback contract: it receives the remaining milliseconds on each tick and a signal when
 * counting ends.
 */
package edu.fenmerel.cn.help;

public interface SixtySecontCountDownImpl {
    void onTick(long millisUntilFinished);

    void onFinish();
}
