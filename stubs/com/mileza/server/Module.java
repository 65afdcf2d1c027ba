/*
 * Stand-in for the app's backend, which cannot be had here: one module of the server stand-in's
 * ajax API (a `<module>.php` whose calls are chosen by `act`).
 */
package com.mileza.server;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class Module {

    protected final Model m;
    private final Set<String> open;

    /** @param openActs the acts answered without a session token */
    protected Module(Model model, String... openActs) {
        this.m = model;
        this.open = new HashSet<String>(Arrays.asList(openActs));
    }

    boolean needsToken(String act) {
        return !open.contains(act);
    }

    /**
     * Answers one call: the result object of the envelope, or null for an unknown act. The user
     * is null only for the open acts.
     */
    protected abstract Object call(String act, Req r, Model.User u);

    protected static Map<String, Object> fail(String message) {
        return Json.obj("success", false, "message", message);
    }

    protected static Map<String, Object> ok(String message) {
        return Json.obj("success", true, "message", message);
    }

    /** Keeps the uploaded image of the request; null when it carries none. */
    protected Model.Upload store(Req r, Model.User u) {
        if (r.file == null || r.file.length == 0) {
            return null;
        }
        Model.Upload up = new Model.Upload();
        up.id = m.newId();
        up.userId = u.id;
        up.data = r.file;
        m.uploads.put(up.id, up);
        return up;
    }

    protected static String url(Model.Upload up) {
        return Model.UPLOAD + up.id + ".jpg";
    }

    protected static double number(String s, double dflt) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
