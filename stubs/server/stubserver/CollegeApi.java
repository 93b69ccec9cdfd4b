// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// The business college's items (student/dynamic/ get_subclass_list), seeded from college.json:
// picture-and-text (types 0), video (1) and audio (2) lessons, listed newest first, PAGE_SIZE a
// page, filtered by category (a category id of get_college_classification type 2 takes its own
// items, a label id the items of that label) and by a search word in the title. Covers, videos and
// audio are the stand-in's own placeholder files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CollegeApi {

    private CollegeApi() {
    }

    static void register(StubServer s) {
        JsonArray items = State.loadJson("college.json").getAsJsonArray("items");
        s.on("student/dynamic", "get_subclass_list", req -> {
            req.user();
            long category = req.longParam("category", 0);
            String search = req.param("search").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                boolean inCategory = item.get("category").getAsLong() == category
                        || item.get("label").getAsLong() == category;
                if (inCategory && (search.isEmpty() || item.get("title").getAsString().contains(search))) {
                    found.add(item);
                }
            }
            found.sort(Comparator.comparing((JsonObject i) -> i.get("created_at").getAsString()).reversed());
            return StubServer.ok(StubServer.page("retlist", found.size(), req.intParam("page", 1), i -> item(s, found.get(i))));
        });
    }

    /** An item as the app reads it (CollegeDetailInfo), file names turned into the stand-in's URLs. */
    private static JsonObject item(StubServer s, JsonObject i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.get("id").getAsLong());
        o.addProperty("title", i.get("title").getAsString());
        o.addProperty("img", FilesApi.url(s, i.get("img").getAsString()));
        o.addProperty("content", i.get("content").getAsString());
        o.addProperty("created_at", i.get("created_at").getAsString());
        String res = i.get("resources").getAsString();
        o.addProperty("resources", res.isEmpty() ? "" : FilesApi.url(s, res));
        o.addProperty("duration", i.get("duration").getAsLong());
        o.addProperty("types", i.get("types").getAsInt());
        return o;
    }
}
