package cn.evmerix.zhongpin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.evmerix.stubs.ApiServer;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Callable;

/**
 * What the tests share: the stand-in API server on one local port for the whole run (the app fixes its
 * base URLs once ApiConfig and ApiBuild have loaded), and running the main looper until the server's
 * answers have reached the app.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** A fresh server (seeded state) on the run's port; the app is pointed at it. */
    public static ApiServer startServer() throws IOException {
        String base = System.getProperty("zhongpin.api.base");
        ApiServer server = ApiServer.start(base == null ? 0 : URI.create(base).getPort());
        System.setProperty("zhongpin.api.base", server.host + "/");
        return server;
    }

    /** Runs the main looper until the condition holds; the server answers on OkHttp's threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }
}
