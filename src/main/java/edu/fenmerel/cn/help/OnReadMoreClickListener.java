package edu.fenmerel.cn.help;

/**
 * Callbacks fired when text is expanded or folded.
 */
public interface OnReadMoreClickListener {
    void onExpand();

    void onFold();
}
