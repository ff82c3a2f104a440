// Stand-in for the app's image and promotion server, which can't be had here. No dependencies:
// `java stubs/server/stub/ImageServer.java <port> <folder>` runs it alone; the start and the tests run it in-process.
// The app reaches it through the JVM's http.proxyHost/http.proxyPort settings, so the addresses the app computes stay
// as they are and the app's host comes in the Host header.
//   POST fname=<category>  -> {"images":[{"name":file,"path":"http://<Host>/<category>/<file>"}…]} for <folder>/<category>/
//   POST name=<app>        -> [{"link":<file less extension>,"image":"http://<Host>/promotion/<app>/<file>"}…] for <folder>/promotion/<app>/
//   GET  /<path>           -> the file <folder>/<path>, or 404
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ImageServer {
    private final File folder;
    private final HttpServer server;

    public ImageServer(int port, File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ImageServer imageServer = new ImageServer(Integer.parseInt(args[0]), new File(args[1]));
        imageServer.start();
        System.out.println("Serving " + imageServer.folder + " on port " + imageServer.port());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                if (form.containsKey("fname")) {
                    String category = form.get("fname");
                    StringBuilder json = new StringBuilder("{\"images\":[");
                    for (String file : files(category)) {
                        json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                                .append("{\"name\":").append(quote(file))
                                .append(",\"path\":").append(quote(base + category + "/" + file)).append('}');
                    }
                    send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
                } else if (form.containsKey("name")) {
                    String folderName = "promotion/" + form.get("name");
                    StringBuilder json = new StringBuilder("[");
                    for (String file : files(folderName)) {
                        int dot = file.lastIndexOf('.');
                        json.append(json.length() == 1 ? "" : ",")
                                .append("{\"link\":").append(quote(dot > 0 ? file.substring(0, dot) : file))
                                .append(",\"image\":").append(quote(base + folderName + "/" + file)).append('}');
                    }
                    send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 400, "text/plain", "fname or name expected".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                File file = inside(exchange.getRequestURI().getPath());
                if (file != null && file.isFile()) {
                    send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private String[] files(String folderName) throws IOException {
        File dir = inside(folderName);
        String[] names = dir == null ? null : dir.list((parent, name) -> new File(parent, name).isFile());
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    /** The file at path under the served folder, or null when path leads out of it. */
    private File inside(String path) throws IOException {
        File file = new File(folder, path).getCanonicalFile();
        return file.toPath().startsWith(folder.toPath()) ? file : null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/octet-stream" : contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
