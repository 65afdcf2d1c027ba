/*
 * Stand-in for the app's backend, which cannot be had here. A small HTTP server on 127.0.0.1 that
 * the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort): it takes the absolute-URI
 * request lines, dispatches on path (and host where needed) and `act`, and answers in the app's
 * envelope {success, returntype, result} from one in-memory Model.
 */
package com.mileza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {

    private static final String AJAX = "/appwapnew/ajax/";

    private final Model model;
    private final Map<String, Module> modules = new LinkedHashMap<String, Module>();
    private final Pages pages;
    private HttpServer http;
    private Object[] control;

    public StandInServer() {
        this(new Model());
    }

    public StandInServer(Model model) {
        this.model = model;
        modules.put("common.php", new CommonApi(model));
        modules.put("myshop.php", new MyShopApi(model));
        modules.put("shopgood.php", new ShopGoodApi(model));
        modules.put("asset.php", new AssetApi(model));
        pages = new Pages(model);
    }

    public StandInServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public Model model() {
        return model;
    }

    /**
     * The next enveloped reply is this control reply instead (returntype 1 upgrade, 2 message,
     * 10 clock error, 11 signing switch...), as the backend sends them; for tests of the app's
     * reactions.
     */
    public synchronized void controlReply(int returntype, String resultJson) {
        control = new Object[] { returntype, resultJson };
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        Req r = new Req(ex.getRequestMethod(), host, uri.getPath(), uri.getRawQuery());
        r.parseBody(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));

        byte[] reply;
        String type = "application/json; charset=utf-8";
        synchronized (model) {
            if (r.path.contains(AJAX)) {
                reply = ajax(r.path.substring(r.path.indexOf(AJAX) + AJAX.length()), r);
            } else if (r.path.equals("/mobile/index.php")) {
                reply = new MobileApi(model).answer(r, this);
            } else if (r.path.startsWith("/img/") || r.path.startsWith("/upload/")) {
                reply = pages.image(r.path);
                type = r.path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                String html = pages.page(r);
                reply = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
        }
        if (reply == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, reply);
        }
    }

    private byte[] ajax(String moduleName, Req r) {
        Module module = modules.get(moduleName);
        String act = r.p("act");
        if (module == null) {
            return envelope(false, 2, Json.obj("message", "未知模块 " + moduleName));
        }
        Model.User u = model.userByToken(r.first("token"));
        if (u == null && module.needsToken(act)) {
            return envelope(false, 3, Json.obj("message", "登录已失效，请重新登录"));
        }
        Object[] c = takeControl();
        if (c != null) {
            return envelopeText(false, (Integer) c[0], (String) c[1]);
        }
        Object result = module.call(act, r, u);
        if (result == null) {
            return envelope(false, 2, Json.obj("message", "未知接口 " + act));
        }
        if (r.file != null && result instanceof Map) {
            // an upload: the fields also stand at the top level, beside the envelope's
            @SuppressWarnings("unchecked")
            Map<String, Object> fields = (Map<String, Object>) result;
            Map<String, Object> reply = new LinkedHashMap<String, Object>(fields);
            reply.put("success", Boolean.FALSE.equals(fields.get("success")) ? "false" : "true");
            reply.put("returntype", 0);
            reply.put("result", Json.write(fields));
            return Json.write(reply).getBytes(StandardCharsets.UTF_8);
        }
        return envelope(true, 0, result);
    }

    synchronized Object[] takeControl() {
        Object[] c = control;
        control = null;
        return c;
    }

    static byte[] envelope(boolean success, int returntype, Object result) {
        return envelopeText(success, returntype, result instanceof String ? (String) result : Json.write(result));
    }

    static byte[] envelopeText(boolean success, int returntype, String resultText) {
        String s = Json.write(Json.obj("success", success ? "true" : "false", "returntype", returntype, "result", resultText));
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
