/*
 * Constructing the server installs its TLS context as the JVM's default HTTPS socket factory, and
 * start() points the JVM's HTTPS proxy properties at the relay, so both settings are shared by
 * every HTTPS connection the process opens afterwards.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.UUID;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for Google's legacy FCM send endpoint, https://fcm.googleapis.com/fcm/send: an HTTPS
 * server under a certificate for that host, attendance.example and checkin.example (tls.p12 beside
 * it), reached through a CONNECT relay that the JVM's https.proxyHost/https.proxyPort point at,
 * with the JVM trusting that certificate. A message to a token that the given check knows
 * succeeds; any other fails as NotRegistered. Every other path goes to the given handler, the
 * attendance and check-in servers' HTTPS side.
 */
public class FcmServer {

    private static final String KEY_STORE = "stubs/server/stubserver/tls.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer mServer;
    private final ServerSocket mRelay;
    private final Predicate<String> mKnownToken;

    public FcmServer(Predicate<String> knownToken, HttpHandler others) throws Exception {
        mKnownToken = knownToken;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        mServer.createContext("/fcm/send", this::send);
        mServer.createContext("/", others);
        mRelay = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    public FcmServer start() {
        mServer.start();
        Thread relay = new Thread(this::relay, "fcm-relay");
        relay.setDaemon(true);
        relay.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(mRelay.getLocalPort()));
        return this;
    }

    public void stop() {
        mServer.stop(0);
        try {
            mRelay.close();
        } catch (Exception ignored) {
        }
    }

    /** Answers each CONNECT with a tunnel to the HTTPS server. */
    private void relay() {
        while (!mRelay.isClosed()) {
            try {
                Socket client = mRelay.accept();
                InputStream in = client.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) {
                        break;
                    }
                    head.write(b);
                }
                Socket server = new Socket("127.0.0.1", mServer.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                pipe(in, server.getOutputStream());
                pipe(server.getInputStream(), client.getOutputStream());
            } catch (Exception e) {
                if (mRelay.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                int read;
                while ((read = from.read(buffer)) != -1) {
                    to.write(buffer, 0, read);
                    to.flush();
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    to.close();
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void send(HttpExchange exchange) throws java.io.IOException {
        JSONObject answer;
        try {
            // Only the presence of an Authorization header is checked here, while FCM's legacy
            // endpoint also answers 401 when the server key itself is not accepted.
            if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            // Only the to field is read, so a request that lists registration_ids tests an empty
            // token and gets a single result, whereas FCM's legacy endpoint answers with one
            // result per listed registration id.
            String to = new JSONObject(body.toString("UTF-8")).optString("to");
            boolean known = mKnownToken.test(to);
            JSONObject result = known ? new JSONObject().put("message_id", "0:" + UUID.randomUUID())
                    : new JSONObject().put("error", "NotRegistered");
            answer = new JSONObject().put("multicast_id", System.nanoTime()).put("success", known ? 1 : 0)
                    .put("failure", known ? 0 : 1).put("canonical_ids", 0).put("results", new JSONArray().put(result));
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        AttendanceServer.send(exchange, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
