// Stand-in for TUIKit-live's LiveMessageInfo (not served): the live room notice sent to a group.
package com.tencent.liteav.model;

public class LiveMessageInfo {
    public int version;
    public int roomId;
    public String roomName;
    public String roomType;
    public String roomCover;
    public int roomStatus;
    public String anchorId;
    public String anchorName;
}
