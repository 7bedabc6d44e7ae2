// Stand-in for the servers the app talks to (sticker and GIF store, live theme store,
// transliteration service): one HTTPS server on 127.0.0.1:443 for tests. The test JVM's hosts
// file points the app's host names here and trusts stubs/server.p12. Not the real servers.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import extras.keyboard.input.tools.dictionary.WordDictionary;

public class StandInServer {
    private static final String KEY_STORE = "stubs/server.p12";
    private static final String CONTENT = "stubs/server/content";
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** Shared through the system properties, so every test class loader sees the one server. */
    private static final String RUNNING = "standin.server";

    private StandInServer() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD);
        // Robolectric installs Conscrypt first; a SunJSSE server built after that fails.
        boolean conscrypt = Security.getProvider("Conscrypt") != null;
        SSLContext ssl = SSLContext.getInstance("TLS", conscrypt ? "Conscrypt" : "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        if (!conscrypt) {
            ssl.createSSLEngine();
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new Handler(Paths.get(CONTENT).toAbsolutePath().normalize()));
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.start();
        System.getProperties().put(RUNNING, new Object[]{server, executor});
    }

    public static synchronized void stop() {
        Object[] running = (Object[]) System.getProperties().remove(RUNNING);
        if (running != null) {
            ((HttpsServer) running[0]).stop(0);
            ((ExecutorService) running[1]).shutdownNow();
        }
    }

    private static class Handler implements HttpHandler {
        private final Path content;

        Handler(Path content) {
            this.content = content;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String method = exchange.getRequestMethod();
                String path = exchange.getRequestURI().getPath();
                if (method.equals("POST") && path.equals("/request")) {
                    transliterate(exchange);
                } else if (!method.equals("GET")) {
                    send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/files/")) {
                    sendFile(exchange, "files", path.substring("/files/".length()));
                } else if (path.startsWith("/store/")) {
                    // The pack store's second address serves the same folder.
                    sendFile(exchange, "files", path.substring("/store/".length()));
                } else if (path.startsWith("/themes/")) {
                    sendFile(exchange, "themes", path.substring("/themes/".length()));
                } else {
                    notFound(exchange);
                }
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }

        private void sendFile(HttpExchange exchange, String folder, String relative) throws IOException {
            Path base = content.resolve(folder).normalize();
            Path file = base.resolve(relative).normalize();
            // Nothing outside the folder is served, whatever the path says.
            if (relative.isEmpty() || !file.startsWith(base) || !Files.isRegularFile(file)) {
                notFound(exchange);
                return;
            }
            send(exchange, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
        }

        /**
         * Answers the transliteration service's form POST (text, itc, num) with
         * ["SUCCESS",[[text,[candidates],[],{}]]]: the Kannada spelling of text, then text itself.
         */
        private void transliterate(HttpExchange exchange) throws Exception {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String text = form.containsKey("text") ? form.get("text") : "";
            int num = 5;
            try {
                num = Integer.parseInt(form.get("num"));
            } catch (NumberFormatException e) {
                // No or a bad count: keep the default.
            }
            LinkedHashSet<String> candidates = new LinkedHashSet<>();
            String kannada = WordDictionary.toKannada(text);
            if (kannada != null && !kannada.isEmpty()) {
                candidates.add(kannada);
            }
            if (!text.isEmpty()) {
                candidates.add(text);
            }
            JSONArray list = new JSONArray();
            for (String candidate : candidates) {
                if (list.length() >= num) {
                    break;
                }
                list.put(candidate);
            }
            JSONArray entry = new JSONArray();
            entry.put(text);
            entry.put(list);
            entry.put(new JSONArray());
            entry.put(new JSONObject());
            JSONArray results = new JSONArray();
            results.put(entry);
            JSONArray answer = new JSONArray();
            answer.put("SUCCESS");
            answer.put(results);
            send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }

        private static Map<String, String> parseForm(byte[] body) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return form;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        private static String contentType(String name) {
            if (name.endsWith(".json")) {
                return "application/json; charset=UTF-8";
            } else if (name.endsWith(".png")) {
                return "image/png";
            } else if (name.endsWith(".gif")) {
                return "image/gif";
            } else if (name.endsWith(".zip")) {
                return "application/zip";
            }
            return "application/octet-stream";
        }

        private static void notFound(HttpExchange exchange) throws IOException {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }

        /** Always a fixed-length body, so clients can read Content-Length. */
        private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }
}
