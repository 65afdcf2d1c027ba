/*
 * Stand-in for the app's backend, which cannot be had here. A small HTTP server on 127.0.0.1 that
 * the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort): it takes the absolute-URI
 * request lines, dispatches on path (and host where needed) and `act`, and answers in the app's
 * envelope {success, returntype, result} from one in-memory Model. It reads the request line
 * itself (JDK sockets only) because the app sends query values unencoded (Chinese text, spaces,
 * '|'), which a strict URI parser refuses.
 */
package com.mileza.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInServer {

    private static final String AJAX = "/appwapnew/ajax/";

    private final Model model;
    private final Map<String, Module> modules = new LinkedHashMap<String, Module>();
    private final Pages pages;
    private final MicroShopRestApi microShopRest;
    private ServerSocket socket;
    private ExecutorService workers;
    private Object[] control;
    /** Each request's first line as it arrived (method and URL), for tests of what the app sends. */
    public final List<String> requestLines = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer() {
        this(new Model());
    }

    public StandInServer(Model model) {
        this.model = model;
        modules.put("common.php", new CommonApi(model));
        modules.put("myshop.php", new MyShopApi(model));
        modules.put("shopgood.php", new ShopGoodApi(model));
        modules.put("asset.php", new AssetApi(model));
        modules.put("myform.php", new MyFormApi(model));
        modules.put("wantsell.php", new WantSellApi(model));
        modules.put("myself.php", new MySelfApi(model));
        modules.put("income.php", new IncomeApi(model));
        modules.put("message.php", new MessageApi(model));
        modules.put("myrichscan.php", new ScanApi(model));
        modules.put("findgood.php", new FindGoodApi(model));
        modules.put("authorize.php", new AuthorizeApi(model));
        pages = new Pages(model);
        microShopRest = new MicroShopRestApi(model);
    }

    public StandInServer start() {
        try {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        workers = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        final ServerSocket listening = socket;
        workers.execute(new Runnable() {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        final Socket s = listening.accept();
                        workers.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        });
                    } catch (IOException e) {
                        return; // closed by stop()
                    }
                }
            }
        });
        return this;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            workers.shutdownNow();
            socket = null;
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

    /** One connection: one request, one reply, then the connection closes. */
    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            String head = readHead(in);
            String[] lines = head.split("\r\n");
            String line = lines[0];
            requestLines.add(line);
            int sp = line.indexOf(' ');
            int last = line.lastIndexOf(" HTTP/");
            if (sp < 0 || last <= sp) {
                reply(s, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String method = line.substring(0, sp);
            String target = line.substring(sp + 1, last).trim();
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                if (c > 0) {
                    headers.put(lines[i].substring(0, c).trim().toLowerCase(Locale.US), lines[i].substring(c + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            byte[] body = readBody(in, headers);
            String host = headers.get("host");
            int scheme = target.indexOf("://");
            if (scheme >= 0) {
                int slash = target.indexOf('/', scheme + 3);
                host = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            int q = target.indexOf('?');
            Req r = new Req(method, host, Req.decode(q < 0 ? target : target.substring(0, q), false), q < 0 ? null : target.substring(q + 1));
            r.parseBody(headers.get("content-type"), body);
            r.rawPath = q < 0 ? target : target.substring(0, q);
            r.rawQuery = q < 0 ? "" : target.substring(q + 1);

            byte[] answer;
            String type = "application/json; charset=utf-8";
            synchronized (model) {
                if (r.path.contains(AJAX)) {
                    answer = ajax(r.path.substring(r.path.indexOf(AJAX) + AJAX.length()), r);
                } else if (r.host.equals("api.weixin.qq.com")) {
                    answer = new WeixinApi(model).answer(r);
                } else if (r.path.equals("/mobile/index.php")) {
                    answer = new MobileApi(model).answer(r, this);
                } else if (RestApi.matches(r.path) && MicroShopRestApi.NAMES.contains(r.path.split("/")[1])) {
                    answer = microShopRest.answer(r);
                } else if (RestApi.matches(r.path)) {
                    answer = new RestApi(model).answer(r, this);
                } else if (r.path.startsWith("/download/") && r.path.endsWith(".apk")) {
                    answer = pages.download(r.path);
                    type = "application/vnd.android.package-archive";
                } else if (r.path.startsWith("/img/") || r.path.startsWith("/upload/")) {
                    answer = pages.image(r.path);
                    type = r.path.endsWith(".png") ? "image/png" : "image/jpeg";
                } else {
                    String html = pages.page(r);
                    answer = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            }
            if (answer == null) {
                reply(s, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(s, 200, type, answer);
            }
        } catch (IOException e) {
            // the client went away
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                reply(s, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e2) {
                // the client went away
            }
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // closed
            }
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

    /** The request line and headers, read as ISO-8859-1 so that every byte stays one char. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int state = 0;
        int c;
        while (state < 4 && (c = in.read()) >= 0) {
            out.write(c);
            state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : c == '\r' ? 1 : 0;
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    return out.toByteArray();
                }
                copy(in, out, n);
                readLine(in);
            }
        }
        String length = headers.get("content-length");
        if (length != null) {
            copy(in, out, Integer.parseInt(length.trim()));
        }
        return out.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int k = in.read(buf, 0, Math.min(buf.length, n));
            if (k < 0) {
                throw new IOException("body cut short");
            }
            out.write(buf, 0, k);
            n -= k;
        }
    }

    private static void reply(Socket s, int status, String type, byte[] body) throws IOException {
        OutputStream os = s.getOutputStream();
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        os.write(head.getBytes(StandardCharsets.ISO_8859_1));
        os.write(body);
        os.flush();
    }
}
