/*
 * Binds each friend-circle post into an item_publish_circle row. Each row shows HTML content with
 * a collapsible height, a formatted time, one shared avatar, share and download buttons, and
 * either a sized video player or an image area. convert chooses the media layout for each post:
 * when images are present they hide the video and appear as a single image or a three-column grid,
 * and tapping any image opens PublishCircleImageActivity with the comma-joined image string. Share
 * and download taps are passed on as adapter positions to the listeners set through the two
 * setters. initVideoPlayer sets up the GSY player, flips the shared mute flag as the player enters
 * and leaves full screen, and records the shape of the prepared post in ConstantUtils.
 */
package edu.fenmerel.cn.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.zenbetec.base.Common.ConstantUtils;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.help.ClickTypeInterface;
import edu.fenmerel.cn.info.FriendCircleListInfo;
import edu.fenmerel.cn.ui.activity.PublishCircleImageActivity;
import edu.fenmerel.cn.utils.AppUtils;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.MyImageGetter;
import edu.fenmerel.cn.view.MyTagHandler;
import edu.fenmerel.cn.view.SampleCoverListVideo;

import java.util.Arrays;
import java.util.List;

public class PublishCircleAdapter extends BaseQuickAdapter<FriendCircleListInfo.FriendCircleItem, BaseViewHolder> {
    /**
     * Receives the adapter position when a row's download icon is tapped; while it is null, taps
     * do nothing.
     */
    private ClickTypeInterface clickDownLoadTypeInterface;
    /**
     * Receives the adapter position when a row's share icon is tapped; while it is null, taps do
     * nothing.
     */
    private ClickTypeInterface clickTypeInterface;

    public void setClickDownLoadTypeInterface(ClickTypeInterface clickDownLoadTypeInterface) {
        this.clickDownLoadTypeInterface = clickDownLoadTypeInterface;
    }

    public void setClickTypeInterface(ClickTypeInterface clickTypeInterface) {
        this.clickTypeInterface = clickTypeInterface;
    }

    public PublishCircleAdapter(@Nullable List<FriendCircleListInfo.FriendCircleItem> data) {
        super(R.layout.item_publish_circle, data);
    }

    /**
     * Avatar URL used for every row alike, since no per-item avatar is read; rows bound before
     * setHead is called load whatever value this held at that moment.
     */
    private String mHead;

    public void setHead(String head) {
        mHead = head;
    }

    /**
     * Runs for every bind, including recycled rows, so each media view's visibility is set on
     * every path. mContext must be an Activity because it is cast for the display size and for the
     * destroyed check.
     */
    @Override
    protected void convert(BaseViewHolder helper, FriendCircleListInfo.FriendCircleItem item) {
        RecyclerView rv_image = helper.getView(R.id.rv_image);
        ImageView iv_image = helper.getView(R.id.iv_image);
        ImageView iv_head = helper.getView(R.id.iv_head);
        SampleCoverListVideo video_player = helper.getView(R.id.video_player);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_expand = helper.getView(R.id.tv_expand);
        helper.setText(R.id.tv_content, item.getContent());
        // The raw created_at value is converted for display by TimeUtils; when content is
        // non-empty, the plain text set on tv_content just above is replaced by the HTML rendering
        // below.
        String current_time = TimeUtils.DateChangeType12(item.getCreated_at(), mContext);
        helper.setText(R.id.tv_time, current_time);
        if (!TextUtils.isEmpty(item.getContent())) {

            // Images embedded in the HTML are fetched through MyImageGetter, which is given the
            // screen size, and custom tags are handled by MyTagHandler.
            MyImageGetter imageGetter = new MyImageGetter(mContext, tv_content, AppUtils.getDisPlay((Activity) mContext));
            MyTagHandler myTagHandler = new MyTagHandler(mContext);
            tv_content.setText(Html.fromHtml(item.getContent(), imageGetter, myTagHandler));
            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both sides, so the text reports an
            // unconstrained measured height before the clamp below is decided.
            tv_content.measure(0, 0);
            // The height check runs in a posted Runnable, so it executes on the UI thread after
            // the current binding pass.
            tv_content.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams lp;
                    // Content whose measured height is at most the y160 dimension gets no toggle
                    // and wraps its content; anything taller is clamped to exactly that height and
                    // the toggle is shown.
                    if (tv_content.getMeasuredHeight() <= Math.round(mContext.getResources().getDimension(R.dimen.y160))) {
                        tv_expand.setVisibility(View.GONE);
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        tv_expand.setVisibility(View.VISIBLE);
                        //内容过长时限制高度
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                Math.round(mContext.getResources().getDimension(R.dimen.y160)));
                    }
                    // layoutparams and lp are the same object, so the click handler can change its
                    // height and apply it again.
                    final LinearLayout.LayoutParams layoutparams = lp;
                    tv_content.setLayoutParams(lp);
                    //点击全部 显示全部内容，点击收起 恢复限制高度
                    tv_expand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The toggle's current label holds the state. While it reads
                            // close_show the content is expanded, so a tap collapses it to the
                            // y160 height and relabels it all; otherwise the tap expands the
                            // content to WRAP_CONTENT.
                            if (mContext.getString(R.string.close_show).equals(tv_expand.getText())) {
                                layoutparams.height = Math.round(mContext.getResources().getDimension(R.dimen.y160));
                                tv_expand.setText(R.string.all);
                            } else {
                                layoutparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                tv_expand.setText(R.string.close_show);
                            }
                            // Setting the changed params again requests a new layout, which is
                            // what makes the height change take effect.
                            tv_content.setLayoutParams(lp);
                        }
                    });
                }
            });
        }
        // The shared avatar is cropped to a circle, with the launcher icon as both the placeholder
        // and the error image.
        RequestOptions options = new RequestOptions()
                .transform(new CircleCrop())
                .placeholder(R.mipmap.ic_launcher);
        Glide.with(mContext).load(mHead).apply(options.error(R.mipmap.ic_launcher)).into(iv_head);

        // Listeners are attached again on every bind. They read the holder's adapter position at
        // click time, not the position it had at bind time.
        helper.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickTypeInterface != null)
                    clickTypeInterface.setType(helper.getAdapterPosition());
            }
        });
        helper.getView(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickDownLoadTypeInterface != null)
                    clickDownLoadTypeInterface.setType(helper.getAdapterPosition());
            }
        });

        // A video row sizes the player from dimension resources before showing it: shape 1 gets
        // x686 by y388, and any other shape gets x428 by y700.
        if (!TextUtils.isEmpty(item.getVideo())) {
            //item.getShape() 1 宽视频，否则竖视频
            ViewGroup.LayoutParams layoutParams = video_player.getLayoutParams();
            if (item.getShape() == 1) {
                layoutParams.width = Math.round(mContext.getResources().getDimension(R.dimen.x686));
                layoutParams.height = Math.round(mContext.getResources().getDimension(R.dimen.y388));
            } else {
                layoutParams.width = Math.round(mContext.getResources().getDimension(R.dimen.x428));
                layoutParams.height = Math.round(mContext.getResources().getDimension(R.dimen.y700));
            }
            video_player.setLayoutParams(layoutParams);
            video_player.setVisibility(View.VISIBLE);
            // The player is rebuilt on every bind with this item's URL and callbacks.
            initVideoPlayer(video_player, item);
        } else {
            video_player.setVisibility(View.GONE);
        }

        // Images take priority over video: a non-empty imgs string hides the player even when a
        // video was just set up above.
        if (TextUtils.isEmpty(item.getImgs())) {
            rv_image.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
        } else {
            video_player.setVisibility(View.GONE);
            // imgs is a comma-separated URL list; for example "a.jpg,b.jpg" yields two entries and
            // takes the grid path.
            final List<String> data = Arrays.asList(item.getImgs().split(","));
            if (data.size() == 1) {
                rv_image.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                // The image load is skipped once the hosting Activity is destroyed.
                if (!AppUtils.isDestroy((Activity) mContext))
                    Glide.with(mContext)
                            .load(data.get(0))
                            .apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty))
                            .into(iv_image);
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer receives the whole comma-joined string under uri_image, with
                        // no position extra, unlike the grid path.
                        mContext.startActivity(new Intent(mContext, PublishCircleImageActivity.class).putExtra("uri_image", item.getImgs()));
                    }
                });
            } else {
                rv_image.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                // A new child adapter and a new layout manager are created on each bind for this
                // post's images.
                CircleImageAdapter circleImageAdapter = new CircleImageAdapter(data);
                rv_image.setAdapter(circleImageAdapter);
                // The grid has three spans. For 2 or 4 images the lookup widens odd positions to
                // two spans so each row holds two images; 4 images give rows (0:1, 1:2) and (2:1,
                // 3:2). Any other count uses one span each, so three images fit per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (data.size() == 2 || data.size() == 4) {
                            if (position % 2 == 1) {
                                return 2;
                            } else {
                                return 1;
                            }
                        } else {
                            return 1;
                        }
                    }
                });
                rv_image.setLayoutManager(gridLayoutManager);
                circleImageAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // position is the tapped index within the grid, sent along with the full
                        // image string.
                        mContext.startActivity(new Intent(mContext, PublishCircleImageActivity.class).putExtra("uri_image", item.getImgs()).putExtra("position", position));
                    }
                });
            }
        }
    }

    /**
     * Builds the player for one item with no caching while playing, no auto-rotation and the
     * full-screen animation on, and keeps the player when audio focus is lost. The callbacks keep
     * inline playback muted and full-screen playback audible by flipping GSYVideoManager's single
     * mute flag.
     */
    private void initVideoPlayer(SampleCoverListVideo video_player, final FriendCircleListInfo.FriendCircleItem data) {
        //设置播放资源
        new GSYVideoOptionBuilder()
                .setUrl(data.getVideo())
                .setCacheWithPlay(false)
                .setRotateViewAuto(false)
                .setShowFullAnimation(true)
                .setReleaseWhenLossAudio(false)

                .setEnlargeImageRes(R.mipmap.ic_video_enlarge)
                .setShrinkImageRes(R.mipmap.ic_video_shrink)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // The prepared item's shape is stored in a static field, so the most
                        // recently prepared video overwrites it.
                        ConstantUtils.mVideoShape = data.getShape();
                        // A player starting inline mutes the shared manager; one already in full
                        // screen keeps its sound.
                        if (!video_player.isIfCurrentIsFullscreen()) {
                            //静音
                            GSYVideoManager.instance().setNeedMute(true);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving full screen goes back to muted inline playback.
                        GSYVideoManager.instance().setNeedMute(true);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        //全屏不静音
                        GSYVideoManager.instance().setNeedMute(false);
                    }
                }).build(video_player);
        //封面复用路径
        video_player.loadCoverImage(data.getVideo(), R.color.color_000000);
        // The full-screen button and the back button both start window full-screen mode with the
        // same flags.
        video_player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video_player.startWindowFullscreen(mContext, false, true);
            }
        });
        video_player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video_player.startWindowFullscreen(mContext, false, true);
            }
        });
    }
}
