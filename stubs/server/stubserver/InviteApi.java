// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// The people a user invited (student/team invitehistory), seeded from stubserver/invite.json by the
// inviter's share code: stype 0 lists everyone who registered, stype 1 those who also paid; newest
// first, paged.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class InviteApi {

    /** One invited person: who, when they registered, and whether they paid. */
    public static class Invite {
        public String inviter;
        public String nick_name;
        public String avatar;
        public String created_at;
        public boolean paid;
    }

    private final StubServer server;
    private final List<Invite> invites = new ArrayList<>();

    private InviteApi(StubServer server) {
        this.server = server;
        reset();
    }

    public static InviteApi of(StubServer s) {
        return s.api(InviteApi.class, InviteApi::new);
    }

    /** Forgets every change and goes back to invite.json. */
    public synchronized void reset() {
        invites.clear();
        for (JsonElement e : State.loadJson("invite.json").getAsJsonArray("invites")) {
            invites.add(StubServer.GSON.fromJson(e, Invite.class));
        }
    }

    /** Adds an invited person (tests). */
    public synchronized void add(Invite invite) {
        invites.add(invite);
    }

    static void register(StubServer s) {
        InviteApi api = of(s);
        s.on("student/team", "invitehistory", api::inviteHistory);
    }

    /** GET page, stype (0 registered, 1 paid): {hasnext, data: [InviteHistoryInfo]}. */
    synchronized JsonObject inviteHistory(Req req) {
        State.User u = req.user();
        boolean paidOnly = req.intParam("stype", 0) == 1;
        List<Invite> mine = new ArrayList<>();
        for (Invite i : invites) {
            if (i.inviter.equals(u.share_code) && (!paidOnly || i.paid)) mine.add(i);
        }
        mine.sort(Comparator.comparing((Invite i) -> i.created_at).reversed());
        JsonArray items = new JsonArray();
        for (Invite i : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("nick_name", i.nick_name);
            o.addProperty("avatar", FilesApi.url(server, i.avatar));
            o.addProperty("created_at", i.created_at);
            items.add(o);
        }
        return CourseApi.page(req, items, "data");
    }
}
