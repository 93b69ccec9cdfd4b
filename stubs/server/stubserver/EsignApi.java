// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// Real-name certification and contract status (student/esign authentication,
// get_old_authentication), per user, seeded from stubserver/esign.json (by mobile); what the user
// certifies or signs on the e-sign pages (TeamApi: authentication_url, get_contract) counts too.
// get_nocard stays WalletApi's.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static stubserver.StubServer.ok;

public final class EsignApi {

    /** A user's certification: in the old system, in the new one, and the contract signed. */
    public static class Status {
        public boolean old_certified;
        public boolean certified;
        public boolean signed;
    }

    private final StubServer server;
    private final Map<String, Status> byMobile = new HashMap<>();

    private EsignApi(StubServer server) {
        this.server = server;
        reset();
    }

    public static EsignApi of(StubServer s) {
        return s.api(EsignApi.class, EsignApi::new);
    }

    /** Forgets every change and goes back to esign.json. */
    public synchronized void reset() {
        byMobile.clear();
        for (Map.Entry<String, JsonElement> e : State.loadJson("esign.json").getAsJsonObject("users").entrySet()) {
            byMobile.put(e.getKey(), StubServer.GSON.fromJson(e.getValue(), Status.class));
        }
    }

    /** The status of a phone number: its seed, and what it did on the e-sign pages since. */
    public synchronized Status status(String mobile) {
        Status seed = byMobile.computeIfAbsent(mobile, k -> new Status());
        TeamApi team = TeamApi.of(server);
        Status st = new Status();
        st.old_certified = seed.old_certified;
        st.certified = seed.certified || team.certified(mobile);
        st.signed = seed.signed || team.signed(mobile);
        return st;
    }

    static void register(StubServer s) {
        EsignApi api = of(s);
        s.on("student/esign", "authentication", api::authentication);
        s.on("student/esign", "get_old_authentication", api::oldAuthentication);
    }

    /**
     * data: 0 not certified, 1 certified with the contract unsigned, 2 both done; status: 1 when
     * the user was certified in the old system (re-certifying is get_old_authentication's prompt).
     */
    synchronized JsonObject authentication(Req req) {
        Status st = status(req.user().mobile);
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.addProperty("data", !st.certified ? 0 : st.signed ? 2 : 1);
        o.addProperty("status", st.old_certified ? 1 : 0);
        return o;
    }

    /** data 0: certified in the old system and not yet again in the new one; else 1. */
    synchronized JsonObject oldAuthentication(Req req) {
        Status st = status(req.user().mobile);
        JsonObject o = ok();
        o.addProperty("message", "成功");
        o.addProperty("data", st.old_certified && !st.certified ? 0 : 1);
        return o;
    }
}
