// Stands in for the app's backend: a small HTTP server on loopback serving /api, /pdd, /h5 and /img.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    private final HttpServer server;
    private final Api api;

    private BackendServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.api = new Api(data, baseUrl());
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the data file from -Ddaili.data. */
    public static BackendServer start(int port) {
        try {
            JsonObject data;
            try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("daili.data", "stubs/server/data.json")),
                    StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            }
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer backend = new BackendServer(http, data);
            http.createContext("/", backend::handle);
            http.setExecutor(Executors.newFixedThreadPool(4));
            http.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend server could not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) {
        String port = System.getProperty("daili.port", System.getenv("DAILI_PORT"));
        BackendServer backend = start(port == null || port.isEmpty() ? 8080 : Integer.parseInt(port));
        System.out.println("backend listening at " + backend.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            String[] parts = path.substring(1).split("/", 2);
            String name = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "api":
                case "pdd":
                    JsonElement reply = api.call(parts[0], name, params(ex));
                    if (reply == null) {
                        send(ex, 404, "application/json", "{\"code\":404,\"msg\":\"no such endpoint\"}");
                    } else {
                        send(ex, 200, "application/json; charset=utf-8", api.absolute(reply).toString());
                    }
                    break;
                case "h5":
                    // The h5 page carries only the name, cut down to letters, digits, underscores
                    // and hyphens, as its title and heading, so "promo.html" gives "promohtml"; no
                    // stored page is served.
                    String title = name.replaceAll("[^A-Za-z0-9_-]", "");
                    send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                            + title + "</title></head><body><h1>" + title + "</h1></body></html>");
                    break;
                case "img":
                    send(ex, 200, "image/png", png(name));
                    break;
                case "video":
                    // the video renderer is an outside service: a video URL answers with no content
                    send(ex, 200, "video/mp4", new byte[0]);
                    break;
                default:
                    send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Query string and form fields (urlencoded or multipart) in one map. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(boundary)) {
                int nameAt = part.indexOf("name=\"");
                int bodyAt = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || bodyAt < 0) {
                    continue;
                }
                String key = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(bodyAt + 4);
                params.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        } else {
            parseQuery(text, params);
        }
        return params;
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 120x120 solid PNG whose colour follows from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        // No image file is read: the low 8 bits of the name's hashCode, 0 to 255, divided by 255
        // pick the hue, with saturation and brightness fixed, so a given name always yields the
        // same solid colour.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer that no body follows, which is how the empty /video
        // reply goes out.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
