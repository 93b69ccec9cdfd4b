/*
 * End-of-live summary dialog built in onCreateDialog from the arguments bundle, which must be set
 * with the key constants before the fragment is shown. It fills the member and admires texts from
 * that bundle. It loads the avatar URL twice with Glide: once blurred as an oversized background
 * and once circle-cropped as the head image. The finish icon closes the dialog and then notifies
 * an optional ClickInterface.
 */
package edu.fenmerel.cn.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickInterface;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.DensityUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MyFinishDetailDialog extends DialogFragment {
    public static final String LIVE_TOTAL_TIME = "live_total_time";
    public static final String TOTAL_AUDIENCE_COUNT = "total_audience_count";
    public static final String CURRENT_AUDIENCE_COUNT = "current_audience_count";
    public static final String ANCHOR_HEART_COUNT = "anchor_heart_count";
    public static final String ANTHER_AVATAR = "anther_avatar";

    private ClickInterface clickInterface;

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog mDetailDialog = new Dialog(getActivity(), R.style.dialog);
        mDetailDialog.setContentView(R.layout.live_dialog_my_publish_detail);
        mDetailDialog.setCancelable(false);
        TextView btnAnchorCancel = mDetailDialog.findViewById(R.id.btn_anchor_cancel);
        ImageView ivFinish = mDetailDialog.findViewById(R.id.iv_finish);
        ImageView ivBg = mDetailDialog.findViewById(R.id.iv_bg);
        ImageView ivHead = mDetailDialog.findViewById(R.id.iv_head);
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the callback runs, and the callback is skipped
                // when no ClickInterface was set.
                mDetailDialog.dismiss();

                if (clickInterface != null) {
                    clickInterface.setOnClick();
                }
            }
        });

        TextView tvTime = mDetailDialog.findViewById(R.id.tv_time);
        TextView tvAdmires = mDetailDialog.findViewById(R.id.tv_admires);
        TextView tvMembers = mDetailDialog.findViewById(R.id.tv_members);

        // Counts are read with getString, so callers must store them as strings; a value stored
        // under another type reads as null.
        tvMembers.setText(getArguments().getString(CURRENT_AUDIENCE_COUNT));
        tvAdmires.setText(getArguments().getString(TOTAL_AUDIENCE_COUNT));

        String ivurl = getArguments().getString(ANTHER_AVATAR);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background is made 200 px taller than getDisPlay(...).y and given -150 px padding at
        // the top and bottom, so it overflows the screen vertically. For example, a y of 1920
        // gives a height of 2120.
        params.height = AppUtils.getDisPlay(getActivity()).y + 200;
        ivBg.setPadding(0, -150, 0, -150);
        ivBg.setLayoutParams(params);

        // Blurs with radius 30 and sampling 5, then rounds the corners with a radius of dp2px(0).
        MultiTransformation multiTransformation = new MultiTransformation(
                new BlurTransformation(30, 5),
                new GlideRoundedCornersTransform(DensityUtils.dp2px(getActivity(), 0), GlideRoundedCornersTransform.CornerType.ALL)
        );

        Glide.with(this)
                .load(ivurl)
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .into(ivBg);

        // The head image is circle-cropped and falls back to icon_empty_head when the load fails.
        Glide.with(this).load(ivurl)
                .error(R.mipmap.icon_empty_head)
                .apply(new RequestOptions().transform(new CircleCrop())).into(ivHead);
        return mDetailDialog;
    }
}
