// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// All in-memory state, seeded from stubserver/data.json. Every method is synchronized on this
// object; a handler that needs several steps atomically can use synchronized (state) { ... }.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    /**
     * A user; field names and types are those of the app's info/LoginInfo: gender is
     * "unknown"/"male"/"female"; education, marriage, occupation are 1-based picker indexes (0 = unset).
     */
    public static class User {
        public long id;
        public long student_uid;
        public String mobile = "";
        public String mcc = "86";
        public String nick_name = "";
        public String avatar = "";
        public String gender = "unknown";
        public String birthday = "";
        public int education;
        public int marriage;
        public int occupation;
        public String provincename = "";
        public String cityname = "";
        public String districtname = "";
        public int level;
        public int is_live_permission;
        public int auth_view;
        public int newuser;
        public String role_expired_at = "";
        public String share_code = "";
        public String created_at = "";
        public transient String wechat_unionid = "";   // stand-in only (bandPhone); not in replies
        public transient String cash_password = "";    // withdrawal password (set_pass); not in replies
    }

    /** The format of the times in the replies, as the app reads them. */
    public static final String TIME = "yyyy-MM-dd'T'HH:mm:ss";

    private static final SecureRandom RANDOM = new SecureRandom();

    private JsonObject seed;                                   // the whole data file, for later use
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>(); // token -> user id
    private final Map<String, String> sent = new HashMap<>();   // target|stype -> last code sent
    private final Map<String, String> unused = new HashMap<>(); // target|stype -> that code, until used
    private long nextUserId;

    State() {
        reset();
    }

    /** Forgets everything and reloads the seed data. */
    public synchronized void reset() {
        seed = loadSeed();
        users.clear();
        sessions.clear();
        sent.clear();
        unused.clear();
        nextUserId = 1000;
        for (var e : seed.getAsJsonArray("users")) {
            User u = StubServer.GSON.fromJson(e, User.class);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
    }

    public synchronized JsonObject seed() {
        return seed;
    }

    // ---- SMS codes ----------------------------------------------------------------------------

    /** Makes a new random 6-digit code for (target, stype), replacing any earlier one. */
    public synchronized String newCode(String target, String stype) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sent.put(target + "|" + stype, code);
        unused.put(target + "|" + stype, code);
        return code;
    }

    /** The last code sent to (target, stype), used or not, as the phone shows it; null if none. */
    public synchronized String lastCode(String target, String stype) {
        return sent.get(target + "|" + stype);
    }

    /** True if code is the last one sent for (target, stype); it is then used up. */
    public synchronized boolean useCode(String target, String stype, String code) {
        String key = target + "|" + stype;
        if (code == null || code.isEmpty() || !code.equals(unused.get(key))) return false;
        unused.remove(key);
        return true;
    }

    // ---- users --------------------------------------------------------------------------------

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User userById(long id) {
        return users.get(id);
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** A new user for a phone number (first login): level 0, newuser 1. */
    public synchronized User createUser(String mobile, String mcc) {
        User u = new User();
        u.id = nextUserId++;
        u.student_uid = 20_000_000L + u.id;
        u.mobile = mobile;
        u.mcc = mcc == null || mcc.isEmpty() ? "86" : mcc;
        u.nick_name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.newuser = 1;
        StringBuilder share = new StringBuilder();
        for (int i = 0; i < 6; i++) share.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        u.share_code = share.toString();
        u.created_at = now();
        users.put(u.id, u);
        return u;
    }

    /** The time now, in TIME. */
    public static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    // ---- sessions -----------------------------------------------------------------------------

    /** A new session for the user; returns its token (the cookie is "sessionid=" + token). */
    public synchronized String newSession(User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = HexFormat.of().formatHex(b);
        sessions.put(token, u.id);
        return token;
    }

    /** The user of a session token, or null when missing/unknown/ended. */
    public synchronized User userForSession(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    /** Ends one session (tests: force retcode 99). */
    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** Ends every session of a user. */
    public synchronized void endSessionsOf(long userId) {
        sessions.values().removeIf(id -> id == userId);
    }

    // ---- seed file ----------------------------------------------------------------------------

    /** -Dstubserver.data=<file>, else stubserver/data.json (see loadJson). */
    static JsonObject loadSeed() {
        try {
            String prop = System.getProperty("stubserver.data");
            if (prop != null) return parse(Files.readString(Path.of(prop)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return loadJson("data.json");
    }

    /** A data file of the stand-in: classpath stubserver/NAME, else the file by the sources. */
    public static JsonObject loadJson(String name) {
        try {
            try (InputStream in = State.class.getResourceAsStream("/stubserver/" + name)) {
                if (in != null) return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
                for (String rel : new String[] {"stubserver/" + name, "stubs/server/stubserver/" + name}) {
                    Path p = dir.resolve(rel);
                    if (Files.isRegularFile(p)) return parse(Files.readString(p));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new IllegalStateException("stubserver/" + name + " not found (classpath or stubs/server/stubserver/)");
    }

    private static JsonObject parse(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }
}
