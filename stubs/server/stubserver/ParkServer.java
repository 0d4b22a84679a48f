/*
 * Replacement backend standing in for the park's server (http://203.0.113.10:8080/zhyq/ and the media host
 * 203.0.113.21:8080): a plain JDK HTTP server on 127.0.0.1 that the run setting (http.proxyHost/http.proxyPort)
 * sends the app's requests to. Backend answers them from state in memory, seeded from seed.json beside this file.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ParkServer {
    /** The running server and the SMS codes it issued, kept JVM-wide: Robolectric may load this class more than once. */
    private static final String KEY = "stubserver.ParkServer";

    private final HttpServer http;

    private ParkServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the backend on 127.0.0.1:port, or returns the one already running in this JVM. */
    public static synchronized ParkServer start(int port) throws IOException {
        Object[] running = running();
        if (running != null) {
            return new ParkServer((HttpServer) running[0]);
        }
        Map<String, String> sms = new ConcurrentHashMap<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new Backend(sms));
        http.start();
        System.getProperties().put(KEY, new Object[] {http, sms});
        return new ParkServer(http);
    }

    public synchronized void stop() {
        http.stop(0);
        System.getProperties().remove(KEY);
    }

    /** The last verification code the SMS route issued for this phone (as the phone would receive it), or null. */
    @SuppressWarnings("unchecked")
    public static String smsCode(String phone) {
        Object[] running = running();
        return running == null ? null : ((Map<String, String>) running[1]).get(phone);
    }

    private static Object[] running() {
        return (Object[]) System.getProperties().get(KEY);
    }
}
