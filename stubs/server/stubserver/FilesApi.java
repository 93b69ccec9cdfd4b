// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// The files the stand-in lists (images, audio, video, downloads) and the ones uploaded to it:
// GET stub/files/<name> serves a stored file, else a placeholder made for the name (a solid PNG
// for .png/.jpg, a few bytes for anything else: the player stand-ins decode no media).
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class FilesApi {

    public static final String PREFIX = "stub/files/";

    private static final Map<String, byte[]> STORED = new ConcurrentHashMap<>();

    private FilesApi() {
    }

    /** The URL the stand-in lists for a file of its own. */
    public static String url(StubServer s, String name) {
        return s.baseUrl() + PREFIX + name;
    }

    /** A goods or course thumb as the app stores it: a JSON string holding the file's URL. */
    public static String thumb(StubServer s, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("url", url(s, name));
        return t.toString();
    }

    /** Keeps an uploaded file under name; it is then what GET serves. */
    public static void store(String name, byte[] bytes) {
        STORED.put(name, bytes);
    }

    static JsonObject serve(Req req) throws Exception {
        String name = req.path.substring(req.path.indexOf(PREFIX) + PREFIX.length());
        byte[] body = STORED.get(name);
        String type = "application/octet-stream";
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            type = "image/png";
            if (body == null) body = png(name.hashCode() & 0xFFFFFF);
        } else if (body == null) {
            body = ("placeholder " + name).getBytes(StandardCharsets.UTF_8);
        }
        StubServer.send(req.exchange, 200, type, body);
        return null;
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[4096];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
