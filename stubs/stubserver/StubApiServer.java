/*
 * Stand-in for the app's API server (hosts android.statusapi.example and quotes-server.example),
 * which can't be had here. JDK only. It answers, over HTTPS and HTTP alike:
 *   ...?task=get_string&id=N   {"data":[line N of config.jsonl]}
 *   ...?task=get_quotes        {"quotes":contents of quotes.json}
 *   /images/NAME               the file images/NAME
 * from a data folder read at every request. Runs point the two host names at 127.0.0.1 with
 * -Djdk.net.hosts.file=stubs/hosts and trust its certificate with
 * -Djavax.net.ssl.trustStore=stubs/stub-trust.p12 (see README).
 * Usage: java -cp target/classes stubserver.StubApiServer [dataFolder [httpsPort [httpPort]]]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubApiServer {
    private final File dataFolder;
    private HttpServer http;
    private HttpsServer https;

    public StubApiServer(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/data");
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 80;
        new StubApiServer(data).start(httpsPort, httpPort, new File("stubs/stub-server.p12"));
        System.out.println("stub API server: https " + httpsPort + ", http " + httpPort + ", data " + data);
    }

    public void start(int httpsPort, int httpPort, File keyStoreFile) throws Exception {
        char[] password = "stubpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", this::handle);
            server.start();
        }
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        String type = "application/json";
        if (path.startsWith("/images/")) {
            File image = new File(new File(dataFolder, "images"), new File(path).getName());
            if (image.isFile()) {
                body = Files.readAllBytes(image.toPath());
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            }
        } else if ("get_string".equals(query.get("task"))) {
            List<String> rows = Files.readAllLines(new File(dataFolder, "config.jsonl").toPath());
            int id = parseId(query.get("id"));
            if (id >= 1 && id <= rows.size()) {
                body = ("{\"data\":[" + rows.get(id - 1) + "]}").getBytes(StandardCharsets.UTF_8);
            }
        } else if ("get_quotes".equals(query.get("task"))) {
            String quotes = new String(Files.readAllBytes(new File(dataFolder, "quotes.json").toPath()), StandardCharsets.UTF_8);
            body = ("{\"quotes\":" + quotes.trim() + "}").getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            body = "{\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return query;
    }
}
