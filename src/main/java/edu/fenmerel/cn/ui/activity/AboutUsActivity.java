/*
 * Builds the tappable agreement line on the about screen. The base text comes from a string
 * resource, and a second resource is appended when the stored user's level is 1 to 6. Three
 * ClickableSpans each open WebviewActivity with a page address and a numeric type extra. The same
 * level check decides which spans are attached and where they end. The header, data and HomeView
 * callbacks are empty.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenbetec.base.mvp.BaseMVPActivity;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.presenter.HomePresenter;

/**
 * 关于我们
 * */
public class AboutUsActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {

    private TextView mTvSee;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void setContentView() {
        mTvSee = findViewById(R.id.tv_agree);
        // greenDAO's unique() returns the single stored user row, or null when there is none. The
        // level read from it decides both the text and the spans below.
        LoginInfo unique = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        String language = getString(R.string.see_user_agree);//查看用户协议
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(language);
        // Levels 1 to 6 append the second agreement text. For example, level 3 appends it, while
        // level 0 or 7 keeps only the base text.
        if(unique.getLevel()>=1&&unique.getLevel()<=6){
            spannableStringBuilder.append(getString(R.string.account_agree));
        }
        // The three spans differ only in the extras they send. updateDrawState gives each link a
        // fixed color and removes the default underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(AboutUsActivity.this, WebviewActivity.class).putExtra("url", "https://static.app.example/UserAgreement.html").putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#F97306"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(AboutUsActivity.this, WebviewActivity.class).putExtra("url", "https://static.app.example/PrivacyAgreement.html").putExtra("type", 2);//隐私协议
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#F97306"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan userrole = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(AboutUsActivity.this, WebviewActivity.class).putExtra("url", "https://static.app.example/role.html").putExtra("type", 5);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#F97306"));
                ds.setUnderlineText(false);
            }
        };

        // The offsets are fixed character positions in the combined text, so they must match the
        // lengths of the string resources. An end past the text length makes setSpan throw
        // IndexOutOfBoundsException. This link covers characters 2 to 7, since the end is
        // exclusive.
        spannableStringBuilder.setSpan(clickableSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(unique.getLevel()>=1&&unique.getLevel()<=6){
            // With the appended text, the privacy link covers 9 to 14 and the role link runs from
            // 16 to the full length.
            spannableStringBuilder.setSpan(privacy,9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(userrole,16, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }else{
            // Without the appended text, the privacy link runs from 9 to the end, so the base text
            // must be at least 9 characters long.
            spannableStringBuilder.setSpan(privacy,9, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // LinkMovementMethod routes taps to the ClickableSpans. Without it the links are drawn but
        // never react.
        mTvSee.setMovementMethod(LinkMovementMethod.getInstance());
        mTvSee.setText(spannableStringBuilder);
        // A fully transparent highlight keeps a tapped link from flashing a selection background.
        mTvSee.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    protected void setHeader() {

    }


    @Override
    protected void initData() {

    }


    @Override
    public void getData(String data) {

    }

    @Override
    public void showToast(String msg) {

    }
}
