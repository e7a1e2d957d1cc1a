// Stands in for the app's back end (doctors, questions, forum, videos...), which can't be had: a
// small HTTP server that answers each request from a data folder and logs what it received.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers METHOD http://127.0.0.1:PORT/PATH with DIR/HOST/PATH.json, else DIR/PATH.json (HOST
 * from the header X-Zys-Host), else 404. Each request is logged to stdout and kept in requests().
 * Run: java server.StandInServer PORT DIR
 */
public class StandInServer {

    /** One request as received. */
    public static class Received {
        public final String method, host, path, query;
        /** Form fields of a urlencoded or multipart body (files by their file name). */
        public final Map<String, String> fields;

        Received(String method, String host, String path, String query, Map<String, String> fields) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return method + " " + host + " " + path + (query == null ? "" : "?" + query) + " " + fields;
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    private final List<Received> requests = Collections.synchronizedList(new ArrayList<Received>());
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer();
        s.start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server on 127.0.0.1:" + s.getPort() + " with " + args[1]);
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public void start(int port, final File dir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, dir));
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<Received> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void answer(HttpExchange exchange, File dir) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("X-Zys-Host");
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Received received = new Received(exchange.getRequestMethod(), host, path, exchange.getRequestURI().getRawQuery(), fields(type, body));
        requests.add(received);
        System.out.println("stand-in server: " + received);

        File file = host == null ? null : new File(dir, host + path + ".json");
        if (file == null || !file.isFile()) file = new File(dir, path + ".json");
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] reply = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = exchange.getRequestBody().read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> fields(String type, byte[] body) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (type == null || body.length == 0) return fields;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(part);
                if (split < 0 || !m.find() || m.start() > split) continue;
                String value = m.group(3) != null ? m.group(3) : part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                fields.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
