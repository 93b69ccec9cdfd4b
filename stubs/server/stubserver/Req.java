// Stand-in for the app's backend (which can't be had), used by the tests and the start command.
// One parsed request: query string + x-www-form-urlencoded body (UTF-8), and the session cookie.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /** Thrown by user() when there is no valid session; the server answers retcode 99. */
    public static class NotLoggedIn extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    public final HttpExchange exchange;
    public final String method;
    public final String path;
    public final byte[] body;
    /** Query parameters, then form fields (a form field wins over a query one of the same name). */
    public final Map<String, String> params = new LinkedHashMap<>();
    private final State state;

    Req(HttpExchange ex, State state) throws IOException {
        this.exchange = ex;
        this.state = state;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath();
        this.body = ex.getRequestBody().readAllBytes();
        parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().contains("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The parameter, or "" when absent. */
    public String param(String name) {
        return params.getOrDefault(name, "");
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The token of the `sessionid=<token>` cookie, or null. */
    public String sessionToken() {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String c : header.split(";")) {
                c = c.trim();
                if (c.startsWith("sessionid=") && c.length() > "sessionid=".length()) {
                    return c.substring("sessionid=".length());
                }
            }
        }
        return null;
    }

    /** The logged-in user, or null. */
    public State.User userOrNull() {
        return state.userForSession(sessionToken());
    }

    /** The logged-in user; without one the request ends with retcode 99. */
    public State.User user() {
        State.User u = userOrNull();
        if (u == null) throw new NotLoggedIn();
        return u;
    }
}
