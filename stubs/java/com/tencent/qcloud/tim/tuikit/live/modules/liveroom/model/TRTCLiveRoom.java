// Stand-in for TUIKit-live's TRTCLiveRoom (TRTC live rooms; not served, its servers can't be had,
// no media): a room is opened, messaged and closed on the IM server's stand-in (the backend
// stand-in, see IMServerLink) as the logged-in TUIKit user; the state is kept there and here.
package com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model;

import android.content.Context;

import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.av.trtc.TXTRTCLiveRoom;
import com.tencent.qcloud.tim.uikit.IMServerLink;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TRTCLiveRoom {

    private static TRTCLiveRoom sInstance;
    private TRTCLiveRoomDef.TRTCLiveRoomInfo mRoomInfo;

    /**
     * In this stub, the context is never used, while the library's sharedInstance uses it to build
     * its TRTC room object on the first call.
     */
    public static synchronized TRTCLiveRoom sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCLiveRoom();
        }
        return sInstance;
    }

    /** Opens roomId with the logged-in user as its anchor. */
    public void createRoom(final int roomId, final TRTCLiveRoomDef.TRTCCreateRoomParam param,
                           final TRTCLiveRoomCallback.ActionCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("action", "create");
        fields.put("room_id", String.valueOf(roomId));
        fields.put("room_name", param.roomName);
        fields.put("cover_url", param.coverUrl);
        IMServerLink.post(null, "room", fields, new IMServerLink.Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                if (code == 0) {
                    TRTCLiveRoomDef.TRTCLiveRoomInfo info = new TRTCLiveRoomDef.TRTCLiveRoomInfo();
                    info.roomId = roomId;
                    info.roomName = param.roomName;
                    info.coverUrl = param.coverUrl;
                    info.ownerId = IMServerLink.userId();
                    info.ownerName = data.optString("owner_name");
                    mRoomInfo = info;
                    TXTRTCLiveRoom.getInstance().onNetworkQuality(1, IMServerLink.userId());
                }
                if (callback != null) {
                    callback.onCallback(code, msg);
                }
            }
        });
    }

    /** Closes the room this anchor opened. */
    public void destroyRoom(final TRTCLiveRoomCallback.ActionCallback callback) {
        if (mRoomInfo == null) {
            if (callback != null) {
                callback.onCallback(-1, "not in a room");
            }
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("action", "destroy");
        fields.put("room_id", String.valueOf(mRoomInfo.roomId));
        mRoomInfo = null;
        IMServerLink.post(null, "room", fields, answer(callback));
    }

    /** Delivers a custom message (cmd, message) to everyone in the room. */
    public void sendRoomCustomMsg(String cmd, String message, TRTCLiveRoomCallback.ActionCallback callback) {
        send("custom", cmd, message, callback);
    }

    /** Delivers a text message to everyone in the room. */
    public void sendRoomTextMsg(String message, TRTCLiveRoomCallback.ActionCallback callback) {
        send("text", "", message, callback);
    }

    private void send(String type, String cmd, String message, TRTCLiveRoomCallback.ActionCallback callback) {
        if (mRoomInfo == null) {
            if (callback != null) {
                callback.onCallback(-1, "not in a room");
            }
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("action", "message");
        fields.put("room_id", String.valueOf(mRoomInfo.roomId));
        fields.put("type", type);
        fields.put("cmd", cmd);
        fields.put("message", message);
        IMServerLink.post(null, "room", fields, answer(callback));
    }

    private static IMServerLink.Answer answer(final TRTCLiveRoomCallback.ActionCallback callback) {
        return new IMServerLink.Answer() {
            @Override
            public void onAnswer(int code, String msg, JSONObject data) {
                if (callback != null) {
                    callback.onCallback(code, msg);
                }
            }
        };
    }
}
