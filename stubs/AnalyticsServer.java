/*
 * Stand-in for the app's analytics server (https://apps.example and https://analytics.example,
 * path /app_analytics/app_analytics.php), which can't be had here. An HTTPS server on 127.0.0.1
 * (port 443 unless a second argument gives another) with the self-signed certificate in
 * stubs/server.p12. Each posted body that is a JSON object is kept, appended as one line to the
 * file named by the first argument, and answered {"status":"1"}; any other body is answered
 * {"status":"0"}. It stops when its standard input closes, so it ends with the process that
 * started it.
 *
 * Run: java stubs/AnalyticsServer.java <records file> [port]
 */

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AnalyticsServer {

    public static void main(String[] args) throws Exception {
        Path records = Path.of(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        char[] password = "changeit".toCharArray();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(Path.of(AnalyticsServer.class.getProtectionDomain()
                .getCodeSource().getLocation().toURI()).resolveSibling("server.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/app_analytics/app_analytics.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            boolean kept = "POST".equals(exchange.getRequestMethod()) && new Json(body).isObject();
            if (kept) {
                Files.writeString(records, body.replace("\n", " ") + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            byte[] answer = ("{\"status\":\"" + (kept ? 1 : 0) + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("Analytics stand-in on https://127.0.0.1:" + port + ", records in " + records);
        while (System.in.read() != -1) {
        }
        server.stop(0);
    }

    /** Tells whether a text is one JSON object, by the grammar of RFC 8259. */
    static class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        boolean isObject() {
            try {
                space();
                if (!next('{')) {
                    return false;
                }
                at--;
                value();
                return at == text.length();
            } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
                return false;
            }
        }

        private void value() {
            space();
            if (next('{')) {
                members('}', true);
            } else if (next('[')) {
                members(']', false);
            } else if (text.charAt(at) == '"') {
                string();
            } else {
                int start = at;
                while (at < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(at)) < 0) {
                    at++;
                }
                if (!text.substring(start, at).matches("true|false|null|-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?")) {
                    throw new IllegalArgumentException("not a value at " + start);
                }
            }
            space();
        }

        /** The entries of an object (name: value) or an array (value), up to the closing mark. */
        private void members(char close, boolean named) {
            space();
            if (next(close)) {
                return;
            }
            do {
                if (named) {
                    space();
                    string();
                    space();
                    expect(':');
                }
                value();
            } while (next(','));
            expect(close);
        }

        private void string() {
            expect('"');
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c < 0x20) {
                    throw new IllegalArgumentException("control character in a string");
                }
                if (c == '\\') {
                    char escaped = text.charAt(at++);
                    if (escaped == 'u') {
                        if (!text.substring(at, at + 4).matches("[0-9a-fA-F]{4}")) {
                            throw new IllegalArgumentException("bad \\u escape");
                        }
                        at += 4;
                    } else if ("\"\\/bfnrt".indexOf(escaped) < 0) {
                        throw new IllegalArgumentException("bad escape");
                    }
                }
            }
        }

        private boolean next(char c) {
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + at);
            }
        }

        private void space() {
            while (at < text.length() && " \t\r\n".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
        }
    }
}
