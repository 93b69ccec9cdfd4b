/*
 * Shows one course chapter as an audio player and a VIP banner under the title bar with a share
 * popup. initData reads the chapter id, the catalogue list and its position, and the start offset
 * from the launching Intent, and loads the stored user. setContentView then starts the chapter
 * request in getcourse and picks a VIP banner state from that user. The chapter response fills the
 * header views and loads PlayMusicView with a free-listening limit, a duration and a start
 * position. getvideosList refills the shared catalogue list in place, and getRoleList fills the
 * banner price.
 */
package edu.fenmerel.cn.ui.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenbetec.base.http.BaseObserver;
import com.zenbetec.base.http.NetApi;
import com.zenbetec.base.http.ToastUtils;
import com.zenbetec.base.mvp.BaseMVPActivity;
import com.zenbetec.base.view.CharterItem;
import com.zenbetec.base.view.GlideRoundTransform;

import edu.fenmerel.cn.R;
import edu.fenmerel.cn.contract.HomeContract;
import edu.fenmerel.cn.db.DBHelper;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.CatalogueDetailInfo;
import edu.fenmerel.cn.info.CharpterListInfo;
import edu.fenmerel.cn.info.LoginInfo;
import edu.fenmerel.cn.info.VipRoleListInfo;
import edu.fenmerel.cn.presenter.HomePresenter;
import edu.fenmerel.cn.utils.DensityUtils;
import edu.fenmerel.cn.utils.TimeUtils;
import edu.fenmerel.cn.view.MyTitleBar;
import edu.fenmerel.cn.view.PlayMusicView;
import edu.fenmerel.cn.view.ShareClassButtomPopwindow;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：音频播放
 */
public class AudioPlayerActivity extends BaseMVPActivity<HomeContract.HomeView, HomeContract.HomeIPresenter> implements HomeContract.HomeView {
    private PlayMusicView playMusicView;
    private List<String> mMusicList = new ArrayList<>();
    private ImageView mIvHead;
    private TextView mTvTitle, mTvCatalogue, mTvCount, mTvMoney, mTvDecribe, mTvConfirm;
    private boolean playState;
    /**
     * Playback offset from the Intent; getcourse hands it to setCurrentAndDuration once the
     * chapter has loaded.
     */
    private int current_position;
    private String mMusicData;
    private ShareClassButtomPopwindow shareClassButtomPopwindow;
    private LoginInfo mLoginInfo;
    private LinearLayout mVipLayout;
    private int mType;
    /**
     * Catalogue from the Intent. getcourse passes it to setMusic, and getvideosList refills this
     * same list object.
     */
    private List<CharterItem> mCalalogueList;
    /**
     * Index into mCalalogueList that picks the chapter when mType is 3; getvideosList resets it to
     * 0.
     */
    private int mCalaloguePosition;
    private long mChapterId, mCourseId;

    @Override
    protected HomeContract.HomeIPresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_player;
    }

    @Override
    protected HomeContract.HomeView createView() {
        return this;
    }

    @Override
    protected void initData() {
        playState = getIntent().getBooleanExtra("play_state", false);
        current_position = getIntent().getIntExtra("current_position", 0);
        mType = getIntent().getIntExtra("type", 0);
        mCalaloguePosition = getIntent().getIntExtra("position", 0);
        mChapterId = getIntent().getLongExtra("id", 0);
        mCalalogueList = getIntent().getParcelableArrayListExtra("list");
        mCourseId = getIntent().getLongExtra("course_id", 0);
        // Takes the single stored user row; setContentView reads its view permission and expiry
        // date.
        mLoginInfo = DBHelper.getInstance().getUserInfoDao().queryBuilder().unique();
        mMusicList.add("http://res.audio-demo.example/Brothers%20Unite.mp3");
        mMusicList.add("http://res.audio-demo.example/Nostalgic%20Piano.mp3");
        mMusicList.add("http://res.audio-demo.example/Lovely%20Piano%20Song.mp3");
        mMusicList.add("http://res.audio-demo.example/Champ%20de%20tournesol.mp3");
    }

    @Override
    protected void setHeader() {
        MyTitleBar myTitleBar = findViewById(R.id.mytitlebar);
        myTitleBar.setTitleClick(new MyTitleBar.TitleClick() {
            @Override
            public void rightIcon() {
                if (shareClassButtomPopwindow != null) {
                    shareClassButtomPopwindow.showAtLocation(myTitleBar, Gravity.BOTTOM, 0, 0);
                } else {
                    shareClassButtomPopwindow = new ShareClassButtomPopwindow(AudioPlayerActivity.this);
                    shareClassButtomPopwindow.showAtLocation(myTitleBar, Gravity.BOTTOM, 0, 0);
                    shareClassButtomPopwindow.setClick(new ShareClassButtomPopwindow.ClickType() {
                        @Override
                        public void setType(int type) {
                            // Only type 3 is handled here; any other type the popup reports does
                            // nothing.
                            if (type == 3) {
                                startActivity(new Intent(AudioPlayerActivity.this, ShareBillActivity.class));

                            }
                        }
                    });
                }
            }

            @Override
            public void backClick() {

            }

            @Override
            public void rightClick() {

            }
        });
    }

    @Override
    protected void setContentView() {
        playMusicView = findViewById(R.id.play_audio);
        mIvHead = findViewById(R.id.iv_head);
        mTvTitle = findViewById(R.id.tv_title);
        mTvCatalogue = findViewById(R.id.tv_catalogue_name);
        mTvCount = findViewById(R.id.tv_student_count);

        mVipLayout = findViewById(R.id.ll_vip);
        mTvMoney = findViewById(R.id.tv_money);
        mTvDecribe = findViewById(R.id.tv_describe);
        mTvConfirm = findViewById(R.id.tv_confirm);
        showBottomActivity = false;
        // For type 3 the chapter id comes from the catalogue entry at the given position and
        // playback does not start by itself. For any other type the Intent id is used, and
        // playback starts after loading unless the type is 1.
        if (mType == 3) {
            getcourse(false, mCalalogueList.get(mCalaloguePosition).getId());
        } else {
            getcourse(mType != 1, mChapterId);
        }
        // An auth_view of 0 shows the purchase banner and fetches the price of the first type-1
        // plan. Otherwise the remaining VIP days decide: more than 30 hides the banner, and 30 or
        // fewer keeps it with a renewal message that shows the day count.
        if (mLoginInfo.getAuth_view() == 0) {
            mVipLayout.setVisibility(View.VISIBLE);
            getRoleList(1);
        } else {
            long vipDays = TimeUtils.DateChangeVipDay(mLoginInfo.getRole_expired_at());
            if (vipDays > 30) {
                mVipLayout.setVisibility(View.GONE);
            } else {
                mTvMoney.setText(R.string.vip_time);
                mTvDecribe.setText(getString(R.string.day_out_vip, "" + vipDays));
                mTvConfirm.setText(R.string.go_fee);
            }
        }
        // Both banner states share this button, which opens MainActivity with type 1.
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AudioPlayerActivity.this, MainActivity.class).putExtra("type", 1));
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the closing transition uses the fade animations in place of
        // the default ones.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    public void showToast(String str) {

    }

    @Override
    public void getData(String str) {

    }

    /**
     * Loads one chapter by id. When change is true, playback starts as soon as the player has been
     * set up.
     */
    public void getcourse(boolean change, long chapter_id) {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getCourseDetail("getchapter", chapter_id), new BaseObserver<CatalogueDetailInfo>(this, false, false, false) {
            @Override
            protected void onSuccees(CatalogueDetailInfo info) throws Exception {
                // A nonzero retcode shows the server message and leaves every view unchanged.
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(AudioPlayerActivity.this, info.getMessage());
                    return;
                }
                mTvTitle.setText(info.getData().getName());
                mTvCatalogue.setText(info.getData().getName());
                mTvCount.setText(getString(R.string.person_study_count, info.getData().getView_num()));
                // The server value is scaled by 60 × 1000, so 3 becomes 180000 ms. The long
                // literals keep the product in long arithmetic.
                playMusicView.setNoVipDuration(info.getData().getFree_seconds() * 60L * 1000L);
                Glide.with(AudioPlayerActivity.this).load(info.getData().getThumb()).apply(new RequestOptions().transform(new GlideRoundTransform(8)).placeholder(R.mipmap.ic_empty).error(R.mipmap.ic_empty)).into(mIvHead);
                //统一使用此资源用来测试
                info.getData().setUrl("http://res.audio-demo.example/Brothers%20Unite.mp3");
                playMusicView.setMusic(info.getData(), 0, mCalalogueList, info.getData().getDuration() * 60L * 1000L);
                // The same scaled duration is narrowed to int because this call takes an int; 45
                // becomes 2700000.
                playMusicView.setCurrentAndDuration(current_position, new Long(info.getData().getDuration() * 60L * 1000L).intValue());
                if (change) {
                    playMusicView.playMusic();
                }
            }

            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    /**
     * Asks the server for the chapter list of mCourseId around mChapterId. direction is sent as a
     * string parameter.
     */
    public void getvideosList(int direction) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "getvideos");
        map.put("course_id", "" + mCourseId);
        map.put("chapter_id", "" + mChapterId);
        map.put("direction", "" + direction);
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getvideos(map), new BaseObserver<CharpterListInfo>(this, false, false, false) {
            @Override
            protected void onSuccees(CharpterListInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(AudioPlayerActivity.this, info.getMessage());
                    return;
                }
                // On success the position goes back to 0 and the list contents are replaced in
                // place. The field is never reassigned, so it must already hold a list.
                mCalaloguePosition = 0;
                mCalalogueList.clear();
                mCalalogueList.addAll(info.getData().getRetlist());
            }

            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }

    /**
     * Requests the VIP plan list for the given type and shows only the first plan. An empty list
     * leaves the banner text as it is.
     */
    public void getRoleList(int type) {
        NetApi.toSubscribe(RetrofitFactory.getInstance().API().getrolelist("getrolelist", 1, type), new BaseObserver<VipRoleListInfo>(this, false, false, false) {
            @Override
            protected void onSuccees(VipRoleListInfo info) throws Exception {
                if (info.getRetcode() != 0) {
                    ToastUtils.showShort(AudioPlayerActivity.this, info.getMsg());
                    return;
                }
                if (info.getData().getRetlist().size() > 0) {
                    VipRoleListInfo.VipRoleItem vipRoleItem = info.getData().getRetlist().get(0);
                    // The charge is divided by 100.00 before formatting, so 9900 becomes 99.0.
                    mTvMoney.setText(getString(R.string.vip_charge, DensityUtils.changeValue(vipRoleItem.getCharge() / 100.00)));
                    mTvDecribe.setText(getString(R.string.listen_365, vipRoleItem.getExpire_days()));
                }
            }

            @Override
            public void onDispose(Disposable disposable) {

            }

            @Override
            protected void onFailure(Throwable e) throws Exception {

            }
        });
    }
}
