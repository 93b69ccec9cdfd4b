// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// One chapter (student/course/ getchapter), as the audio player screen reads it, on the course
// data of CourseApi (course.json): the same chapter item that getchapterlist lists.
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class ChapterApi {

    private ChapterApi() {
    }

    static void register(StubServer s) {
        s.on("student/course", "getchapter", req -> chapter(s, req));
    }

    /** GET id: {retcode, message, data: the chapter}; an unknown id fails with retcode 1. */
    static JsonObject chapter(StubServer s, Req req) {
        CourseApi courses = CourseApi.of(s);
        JsonObject ch = courses.chapter(req.longParam("id", -1));
        if (ch == null) {
            JsonObject o = fail(1, "章节不存在");
            o.addProperty("message", "章节不存在");
            return o;
        }
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.add("data", courses.chapterItem(ch, req));
        return o;
    }
}
