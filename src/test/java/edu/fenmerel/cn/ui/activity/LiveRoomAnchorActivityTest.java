/*
 * Hosts plan 7001 from the anchor side. The test gets the plan's detail and an IM signature
 * through the app's API, logs in to TUIKit with them, and then opens the anchor room with the
 * extras the room receives. Starting flips the plan to underway and opens an IM room owned by this
 * user. Recommending a goods sends one custom message into that room, and a confirmed close
 * finishes the plan, closes the room and ends the activity. LiveApi and ImApi read the stub
 * server's state for each check.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.http.RetrofitFactory;
import edu.fenmerel.cn.info.LiveDetailInfo;
import edu.fenmerel.cn.info.LoginInfo;
import stubserver.ImApi;
import stubserver.LiveApi;

/** Host a camera plan's room (PushLiveDetailActivity opens it after the TUIKit login). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomAnchorActivityTest {

    private static final String PHONE = "13600136001";

    @Test
    public void theAnchorStartsRecommendsAGoodsAndClosesThePlan() {
        LiveApi lives = LiveApi.of(Backend.server());
        // Resets the stub's plans so 7001 starts from its fixture status rather than where an
        // earlier test left it.
        lives.reset();
        LoginInfo me = Backend.login(PHONE);
        LiveDetailInfo detail = RetrofitFactory.getInstance().API().getLiveDetail("get_live", 7001).blockingFirst().getData();
        String sig = RetrofitFactory.getInstance().API().getUsersig("get_usersig").blockingFirst().getData();
        AtomicBoolean in = new AtomicBoolean();
        // The user id is passed as a string. The activity is built only after onSuccess has set
        // the flag, since the room is opened after a TUIKit login.
        TUIKit.login("" + me.getId(), sig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                in.set(true);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        Backend.await(in::get);
        // The "info" extra carries the plan and "goods_info" carries its goods SKUs as a
        // parcelable list, which is why the ArrayList cast is needed.
        Intent open = new Intent().putExtra("info", detail.getLive_info())
                .putParcelableArrayListExtra("goods_info", (ArrayList<? extends Parcelable>) detail.getGoods_sku());
        LiveRoomAnchorActivity a = Robolectric.buildActivity(LiveRoomAnchorActivity.class, open).setup().visible().get();
        // Runs whatever the activity posted to the main looper during setup before any click.
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.tv_start_live).performClick();
        ImApi im = ImApi.of(Backend.server());
        // The plan info holds the room id as a string, while the IM stub indexes rooms by int.
        int roomId = Integer.parseInt(detail.getLive_info().getRoom_id());
        // Starting is checked on the server: the plan is underway and the room is open and owned
        // by this user's id.
        Backend.await(() -> lives.plan(7001).status == LiveApi.UNDERWAY);
        assertTrue(im.room(roomId).open);
        assertEquals("" + me.getId(), im.room(roomId).ownerId);

        // the goods list: recommend the first goods; it goes to the room as a custom message
        a.findViewById(R.id.iv_course).performClick();
        PopupWindow goods = Screens.latestPopup();
        RecyclerView list = goods.getContentView().findViewById(R.id.rv_content);
        // The goods popup lists the plan's two goods.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        Rows.row(list, 0).findViewById(R.id.tv_recommend).performClick();
        Backend.await(() -> im.room(roomId).messages.size() == 1);
        ImApi.Message sent = im.room(roomId).messages.get(0);
        assertEquals("recommend_goods", sent.cmd);
        // The goods id is looked for inside the message's JSON text, and the message text doubles
        // as the assertion's failure text.
        assertTrue(sent.message, sent.message.contains("\"goods_id\":301"));

        // close: confirmed, the room closes and the plan ends
        a.findViewById(R.id.btn_live_close).performClick();
        // The close button only asks for confirmation; nothing changes until tv_confirm in the
        // popup is clicked.
        Screens.latestPopup().getContentView().findViewById(R.id.tv_confirm).performClick();
        Backend.await(() -> lives.plan(7001).status == LiveApi.FINISHED);
        Backend.await(() -> !im.room(roomId).open);
        assertTrue(a.isFinishing());
    }
}
