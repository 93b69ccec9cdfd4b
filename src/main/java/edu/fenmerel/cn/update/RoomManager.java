/*
 * Keeps the open rooms in one map that createRoom and destroyRoom change and beat reads, each
 * under the map's own lock; HeartbeatManager polls beat to learn when its room is gone. Callbacks
 * run on the caller's thread after the lock is released, except the duplicate failure in
 * createRoom, which is reported while the lock is still held.
 */
package edu.fenmerel.cn.update;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The live rooms this app has open, by room id with their type ("liveRoom" or "groupLive"), for
 * the room list (PK) and the heartbeat; a room is added when its anchor creates it and removed
 * when it is destroyed.
 */
public class RoomManager {

    private static final RoomManager INSTANCE = new RoomManager();

    /**
     * Insertion order keeps rooms in the order they were created; this map is also the lock object
     * for every access.
     */
    private final Map<Integer, String> mRooms = new LinkedHashMap<>();

    /** Result of a room call. */
    public interface ActionCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    private RoomManager() {
    }

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    /** Registers the room; a room id already open fails. */
    public void createRoom(int roomId, String type, ActionCallback callback) {
        synchronized (mRooms) {
            if (mRooms.containsKey(roomId)) {
                callback.onFailed(-1, "room exists");
                return;
            }
            mRooms.put(roomId, type);
        }
        callback.onSuccess();
    }

    /** Removes the room. */
    public void destroyRoom(int roomId, String type, ActionCallback callback) {
        boolean removed;
        synchronized (mRooms) {
            removed = mRooms.remove(roomId) != null;
        }
        if (!removed) {
            callback.onFailed(-1, "no such room");
        } else {
            callback.onSuccess();
        }
    }

    /** Records a heartbeat of the room; false if it is not open. */
    boolean beat(int roomId) {
        synchronized (mRooms) {
            // Only checks presence; nothing about the beat is stored.
            return mRooms.containsKey(roomId);
        }
    }
}
