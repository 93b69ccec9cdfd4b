// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Friend-circle materials (student/dynamic/): the categories with their labels
// (get_college_classification, type 1; type 2 are the business college's, whose items CollegeApi
// lists) and the posts (get_wechat_list), seeded from circle.json.
// Posts are listed newest first, PAGE_SIZE a page, filtered by category (a category id takes its
// own posts, a label id the posts of that label) and by a search word in the text. Their images
// and videos are the stand-in's own placeholder files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CircleApi {

    private CircleApi() {
    }

    static void register(StubServer s) {
        JsonObject data = State.loadJson("circle.json");
        s.on("student/dynamic", "get_college_classification", req -> {
            req.user();
            JsonArray types = data.getAsJsonObject("college_types").getAsJsonArray(req.param("type"));
            return StubServer.ok(types == null ? new JsonArray() : types.deepCopy());
        });
        s.on("student/dynamic", "get_wechat_list", req -> {
            req.user();
            long category = req.longParam("category", 0);
            String search = req.param("search").trim();
            int page = req.intParam("page", 1);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject();
                boolean inCategory = category == 0 || p.get("category").getAsLong() == category
                        || p.get("label").getAsLong() == category;
                if (inCategory && (search.isEmpty() || p.get("content").getAsString().contains(search))) {
                    found.add(p);
                }
            }
            found.sort(Comparator.comparing((JsonObject p) -> p.get("created_at").getAsString()).reversed());
            JsonObject page1 = new JsonObject();
            page1.addProperty("hasnext", StubServer.hasNext(found.size(), page, StubServer.PAGE_SIZE));
            page1.addProperty("head", FilesApi.url(s, data.get("head").getAsString()));
            page1.add("retlist", StubServer.rows(found.size(), page, StubServer.PAGE_SIZE, i -> post(s, found.get(i))));
            return StubServer.ok(page1);
        });
    }

    /** A post as the app reads it (FriendCircleItem), file names turned into the stand-in's URLs. */
    private static JsonObject post(StubServer s, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("content", p.get("content").getAsString());
        o.addProperty("created_at", p.get("created_at").getAsString());
        List<String> urls = new ArrayList<>();
        for (String name : p.get("imgs").getAsString().split(",")) {
            if (!name.isEmpty()) {
                urls.add(FilesApi.url(s, name));
            }
        }
        o.addProperty("imgs", String.join(",", urls));
        String video = p.get("video").getAsString();
        o.addProperty("video", video.isEmpty() ? "" : FilesApi.url(s, video));
        o.addProperty("shape", p.get("shape").getAsInt());
        return o;
    }
}
