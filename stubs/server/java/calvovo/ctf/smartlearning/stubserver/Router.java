package calvovo.ctf.smartlearning.stubserver;

// Part of the backend stand-in (stubs/server): maps method + path pattern ("/api/courses/{id}")
// to a route handler. Route families register their routes in one place each.

import java.util.ArrayList;
import java.util.List;

public final class Router {

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** A group of related routes (auth, users, 2FA...). */
    public interface Family {
        void register(Router router, State state);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        boolean matches(String[] path, Call call) {
            if (path.length != segments.length)
                return false;
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    if (call != null)
                        call.params.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * What a handler returns for a request that belongs to another family (an offline course's id on a path that
     * online courses share, "courses/pending" on "courses/{id}"...): the next route that matches answers it.
     */
    public static final Reply PASS = Reply.ok();

    private final List<Route> routes = new ArrayList<>();
    private int firstRoutes;

    public Router on(String method, String pattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(), pattern, handler));
        return this;
    }

    /** Like on(), but the route is tried before those of on(), in the order first() registers them. */
    public Router first(String method, String pattern, Handler handler) {
        routes.add(firstRoutes++, new Route(method.toUpperCase(), pattern, handler));
        return this;
    }

    public Router add(Family family, State state) {
        family.register(this, state);
        return this;
    }

    /** The handler's reply; 404 for an unknown path, 405 for a known path with another method. */
    Reply dispatch(Call call) throws Exception {
        String[] path = split(call.path);
        boolean pathKnown = false;
        for (Route r : routes) {
            if (!r.matches(path, null))
                continue;
            pathKnown = true;
            if (r.method.equals(call.method)) {
                call.params.clear();
                r.matches(path, call);
                Reply reply = r.handler.handle(call);
                if (reply != PASS)
                    return reply;
            }
        }
        if (pathKnown)
            throw new ApiException(405, 405, "Method not allowed");
        throw new ApiException(404, 404, "Not found");
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }
}
