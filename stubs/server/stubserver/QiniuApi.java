// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Uploads to Qiniu (whose cloud can't be had either): qiniu/ action getuploadtoken hands out the
// upload token, and the stand-in-only stub/upload/ takes the place of the cloud's upload host: it
// checks the token, keeps the file (FilesApi: then served at stub/files/<key>) and answers as the
// cloud would: key (the given one, else the file's hash), hash and the "x:" params.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubServer.ok;

final class QiniuApi {

    static final String UPLOAD = "stub/upload";
    private static final String ACCESS_KEY = "stub-ak";
    private static final byte[] SECRET_KEY = new byte[20];
    private static final int BLOCK = 4 * 1024 * 1024;

    static {
        new SecureRandom().nextBytes(SECRET_KEY);
    }

    private QiniuApi() {
    }

    static void register(StubServer s) {
        s.on("qiniu", "getuploadtoken", req -> token(s, req));
        s.on(UPLOAD, QiniuApi::upload);
    }

    /**
     * GET resource_type (img...): {retcode, msg, uptoken}. The token is the cloud's
     * "ak:sign:policy"; its put policy (bucket per resource type, an hour's deadline) also names the
     * upload URL ("uphost", stand-in only), which the app's UploadManager stand-in posts to.
     */
    static JsonObject token(StubServer s, Req req) throws Exception {
        req.user();
        String type = req.param("resource_type").isEmpty() ? "img" : req.param("resource_type");
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "fenmerel-" + type);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        policy.addProperty("uphost", s.baseUrl() + UPLOAD + "/");
        String encoded = b64(StubServer.GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
        JsonObject o = ok("成功");
        o.addProperty("uptoken", ACCESS_KEY + ":" + b64(sign(encoded)) + ":" + encoded);
        return o;
    }

    /** POST the file as the body; token, key (optional) and x: params in the query. */
    static JsonObject upload(Req req) throws Exception {
        // Qiniu's real form upload takes token, key and the "x:" fields as parts of a
        // multipart/form-data body, with the file as one more part. This stub reads those values
        // from the query string (and any urlencoded form) instead, and treats the whole raw
        // request body as the file.
        String[] token = req.param("token").split(":");
        if (token.length != 3 || !ACCESS_KEY.equals(token[0]) || !b64(sign(token[2])).equals(token[1])) {
            return error(req, 401, "bad token");
        }
        JsonObject policy = StubServer.GSON.fromJson(
                new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8), JsonObject.class);
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return error(req, 401, "expired token");
        }
        if (!"POST".equals(req.method) || req.body.length == 0) {
            return error(req, 400, "file or data not specified");
        }
        String hash = etag(req.body);
        String key = req.has("key") ? req.param("key") : hash;
        FilesApi.store(key, req.body);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (e.getKey().startsWith("x:")) o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    /** The cloud's error answer: {"error": ...} with an HTTP status. */
    private static JsonObject error(Req req, int status, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        StubServer.send(req.exchange, status, o);
        return null;
    }

    private static byte[] sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu's etag: SHA-1 of the file (or of its 4 MB blocks' SHA-1s), prefixed, URL-safe Base64. */
    static String etag(byte[] data) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        if (data.length <= BLOCK) {
            return b64(prefixed((byte) 0x16, sha1.digest(data)));
        }
        MessageDigest all = MessageDigest.getInstance("SHA-1");
        for (int off = 0; off < data.length; off += BLOCK) {
            sha1.update(data, off, Math.min(BLOCK, data.length - off));
            all.update(sha1.digest());
        }
        return b64(prefixed((byte) 0x96, all.digest()));
    }

    private static byte[] prefixed(byte prefix, byte[] digest) {
        byte[] out = new byte[digest.length + 1];
        out[0] = prefix;
        System.arraycopy(digest, 0, out, 1, digest.length);
        return out;
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
