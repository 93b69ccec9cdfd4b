// Stand-in for Tencent's IM / TRTC servers (which can't be had), played by the backend stand-in
// for the app's TUIKit / TUIKit-live stand-ins (stubs/java). get_usersig (LiveApi) issues a user
// signature: URL-safe Base64 of JSON with the identifier, an expiry, an HMAC and the stand-in-only
// "imhost" (this server's stub/im/ URL, where the TUIKit stand-in logs in). stub/im/login checks
// it; stub/im/room opens, messages and closes a live room as that user; stub/im/message delivers
// a message to a group. Replies are IM-style {ErrorCode, ErrorInfo}.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ImApi {

    static final String PREFIX = "stub/im/";
    private static final byte[] SECRET = new byte[32];
    private static final long EXPIRE_SECONDS = 7 * 24 * 3600;

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    /** One message delivered to a room or group. */
    public static class Message {
        public String sender;
        public String type;
        public String cmd;
        public String message;
    }

    /** A live room: its anchor, whether it is open, and what was delivered to it. */
    public static class Room {
        public int roomId;
        public String ownerId;
        public String roomName;
        public String coverUrl;
        public boolean open;
        public final List<Message> messages = new ArrayList<>();
    }

    private final StubServer server;
    private final Map<String, Long> logins = new LinkedHashMap<>();   // usersig -> user id
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final Map<String, List<Message>> groups = new LinkedHashMap<>();

    private ImApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        ImApi api = of(s);
        s.on(PREFIX + "login", api::login);
        s.on(PREFIX + "room", api::room);
        s.on(PREFIX + "message", api::message);
    }

    /** The IM stand-in of a server (tests: read its state). */
    public static ImApi of(StubServer s) {
        return s.api(ImApi.class, ImApi::new);
    }

    /** A user signature for the user, as get_usersig hands it out. */
    static String userSig(StubServer s, long userId) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject sig = new JsonObject();
        sig.addProperty("TLS.ver", "2.0");
        sig.addProperty("TLS.identifier", String.valueOf(userId));
        sig.addProperty("TLS.time", now);
        sig.addProperty("TLS.expire", EXPIRE_SECONDS);
        // Tencent's own signatures sign labelled lines that include an sdkappid, using the app's
        // fixed secret key. This one signs only "id:time:expire", using a key drawn at random when
        // the class loads. Signatures therefore stop verifying once the server process restarts.
        sig.addProperty("TLS.sig", hmac(userId + ":" + now + ":" + EXPIRE_SECONDS));
        sig.addProperty("imhost", s.baseUrl() + PREFIX);
        // Tencent's own user signatures are zlib-compressed JSON carrying a TLS.sdkappid field,
        // written in a Base64 variant that uses '*', '-' and '_'. This one is uncompressed, has no
        // sdkappid, uses the URL-safe alphabet, and only verify below reads it.
        return Base64.getUrlEncoder().encodeToString(sig.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The room, or null when never opened. */
    public synchronized Room room(int roomId) {
        return rooms.get(roomId);
    }

    /** The messages delivered to a group. */
    public synchronized List<Message> groupMessages(String groupId) {
        return new ArrayList<>(groups.getOrDefault(groupId, new ArrayList<>()));
    }

    /** POST identifier, usersig: ok when the signature was issued for that identifier and is live. */
    synchronized JsonObject login(Req req) {
        Long id = verify(req.param("identifier"), req.param("usersig"));
        if (id == null) return error(70001, "usersig invalid");
        logins.put(req.param("usersig"), id);
        return error(0, "OK");
    }

    /** POST identifier, usersig, action create / destroy / message, room_id. */
    synchronized JsonObject room(Req req) {
        String user = loggedIn(req);
        if (user == null) return error(6014, "not logged in");
        int roomId = req.intParam("room_id", -1);
        Room room = rooms.get(roomId);
        switch (req.param("action")) {
            case "create":
                if (room != null && room.open && !room.ownerId.equals(user)) return error(10021, "room exists");
                room = new Room();
                room.roomId = roomId;
                room.ownerId = user;
                room.roomName = req.param("room_name");
                room.coverUrl = req.param("cover_url");
                room.open = true;
                rooms.put(roomId, room);
                State.User u = server.state().userById(Long.parseLong(user));
                JsonObject ok = error(0, "OK");
                ok.addProperty("owner_name", u == null ? "" : u.nick_name);
                return ok;
            case "destroy":
                if (room == null || !room.open || !room.ownerId.equals(user)) return error(10010, "room not open");
                room.open = false;
                return error(0, "OK");
            case "message":
                if (room == null || !room.open) return error(10010, "room not open");
                Message m = new Message();
                m.sender = user;
                m.type = req.param("type");
                m.cmd = req.param("cmd");
                m.message = req.param("message");
                room.messages.add(m);
                return error(0, "OK");
            default:
                return error(60002, "bad action");
        }
    }

    /** POST identifier, usersig, receiver, is_group, data: a custom message to a group. */
    synchronized JsonObject message(Req req) {
        String user = loggedIn(req);
        if (user == null) return error(6014, "not logged in");
        Message m = new Message();
        m.sender = user;
        m.type = "custom";
        m.message = req.param("data");
        groups.computeIfAbsent(req.param("receiver"), k -> new ArrayList<>()).add(m);
        return error(0, "OK");
    }

    /** The user id of a logged-in signature, or null. */
    private String loggedIn(Req req) {
        Long id = logins.get(req.param("usersig"));
        return id != null && String.valueOf(id).equals(req.param("identifier")) ? String.valueOf(id) : null;
    }

    private static Long verify(String identifier, String userSig) {
        try {
            JsonObject sig = StubServer.GSON.fromJson(
                    new String(Base64.getUrlDecoder().decode(userSig), StandardCharsets.UTF_8), JsonObject.class);
            long time = sig.get("TLS.time").getAsLong();
            long expire = sig.get("TLS.expire").getAsLong();
            String id = sig.get("TLS.identifier").getAsString();
            if (!id.equals(identifier) || time + expire < System.currentTimeMillis() / 1000) return null;
            if (!hmac(id + ":" + time + ":" + expire).equals(sig.get("TLS.sig").getAsString())) return null;
            return Long.parseLong(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(int code, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorInfo", info);
        return o;
    }
}
