// Part of the backend replacement (the app's server can't be had): one request's parameters, from the query
// string and from a form or multipart body; uploaded files are saved in the given folder.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Request {
    final Map<String, String> params = new HashMap<String, String>();
    /** Field name to the saved file's name in the upload folder. */
    final Map<String, String> files = new HashMap<String, String>();
    /** The names that came in the URL's query string. */
    final Set<String> inUrl = new HashSet<String>();
    final String host;

    Request(HttpExchange exchange, File uploads) throws IOException {
        host = exchange.getRequestHeaders().getFirst("Host");
        form(exchange.getRequestURI().getRawQuery());
        inUrl.addAll(params.keySet());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), uploads);
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    private void form(String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Each part: headers, a blank line, then the value or the file's bytes, up to the next boundary. */
    private void multipart(byte[] body, String boundary, File uploads) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename == null) {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String saved = UUID.randomUUID().toString().replace("-", "") + extension(filename);
                OutputStream out = new FileOutputStream(new File(uploads, saved));
                out.write(value.getBytes(StandardCharsets.ISO_8859_1));
                out.close();
                files.put(name, saved);
            }
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        return at < 0 ? null : headers.substring(at + marker.length(), headers.indexOf('"', at + marker.length()));
    }

    private static String extension(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
