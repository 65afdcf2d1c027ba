/*
 * Stand-in for the app's backend, which cannot be had here: one request to the server stand-in,
 * with its parameters from the query, a form body or a multipart body (uploads).
 */
package com.mileza.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class Req {

    public final String method;
    public final String host;
    public final String path;
    /** The path and query as they came, not yet percent-decoded (for values the app encodes itself). */
    String rawPath = "", rawQuery = "";
    /** Name/value pairs in arrival order: query first, then body. Names are trimmed. */
    final List<String[]> params = new ArrayList<String[]>();
    /** The first file part of a multipart body, or null. */
    public byte[] file;
    public String fileName;
    public String body = "";

    Req(String method, String host, String path, String rawQuery) {
        this.method = method;
        this.host = host == null ? "" : host.toLowerCase();
        this.path = path == null || path.isEmpty() ? "/" : path;
        parseQuery(rawQuery, false);
        // A signed URL carries its query Base64-encoded in "param" (UrlEncryptionUtil).
        String signed = first("param");
        if (signed != null) {
            try {
                parseQuery(new String(Base64.getDecoder().decode(signed.trim()), StandardCharsets.UTF_8), false);
            } catch (IllegalArgumentException e) {
                // not Base64: keep it as an ordinary parameter
            }
        }
    }

    /** The first non-empty value of a parameter (query before body), or null. */
    public String first(String name) {
        String found = null;
        for (String[] p : params) {
            if (p[0].equals(name)) {
                if (!p[1].isEmpty()) {
                    return p[1];
                }
                found = p[1];
            }
        }
        return found;
    }

    /** A parameter, "" when absent. */
    public String p(String name) {
        String v = first(name);
        return v == null ? "" : v.trim();
    }

    public int i(String name, int dflt) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A query parameter the app URL-encoded itself (URLEncoder: '+' is a space), "" when absent. */
    public String encoded(String name) {
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) {
                return decode(pair.substring(name.length() + 1), true).trim();
            }
        }
        return "";
    }

    public boolean has(String name) {
        return first(name) != null;
    }

    void parseQuery(String raw, boolean plusIsSpace) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.add(new String[] { decode(k, plusIsSpace).trim(), decode(v, plusIsSpace) });
        }
    }

    /**
     * Lenient decoding: %XX escapes become bytes, characters that arrived as single bytes
     * (read as ISO-8859-1) are taken as UTF-8 bytes, everything is read back as UTF-8.
     */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c < 0x100) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    void parseBody(String contentType, byte[] data) {
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            int b = ct.indexOf("boundary=");
            if (b >= 0) {
                String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
                parseMultipart(data, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
            }
            return;
        }
        body = new String(data, StandardCharsets.UTF_8);
        String t = body.trim();
        if (t.startsWith("{") || t.startsWith("[")) {
            return; // a JSON body: kept in body
        }
        parseQuery(new String(data, StandardCharsets.ISO_8859_1), true);
    }

    private void parseMultipart(byte[] data, byte[] boundary) {
        int pos = indexOf(data, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 2 <= data.length && data[start] == '-' && data[start + 1] == '-') {
                return;
            }
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                return;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(data, boundary, headEnd + 4);
            if (next < 0) {
                return;
            }
            int end = next - 2; // the CRLF before the boundary
            byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(data, headEnd + 4, content, 0, content.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename != null) {
                if (file == null) {
                    file = content;
                    fileName = filename;
                }
            } else if (name != null) {
                params.add(new String[] { name.trim(), new String(content, StandardCharsets.UTF_8) });
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String lower = head.toLowerCase();
        int i = lower.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = lower.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
