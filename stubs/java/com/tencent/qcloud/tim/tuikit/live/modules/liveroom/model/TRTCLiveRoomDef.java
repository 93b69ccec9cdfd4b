// Stand-in for TUIKit-live's TRTCLiveRoomDef (not served): the room data the app reads and passes.
package com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model;

public class TRTCLiveRoomDef {

    /** A live room as the anchor created it. */
    public static class TRTCLiveRoomInfo {
        public int roomId;
        public String roomName;
        public String coverUrl;
        public String ownerId;
        public String ownerName;
    }

    /** What a room is created with. */
    public static class TRTCCreateRoomParam {
        public String roomName;
        public String coverUrl;
    }
}
