/*
 * Stand-in for the app's details page on the store, which can't be reached here. A small HTTP
 * server on loopback serves a page with eight ".hAyfc .htlgb" details, the eighth holding the
 * published version its caller sets; start() points the app's "store.url" setting at it.
 */
package storepage;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StorePage {

    private static final String[] DETAILS = {"1 December 2026", "5.2M", "1,000+", "4.4 and up", "Everyone", "Dairy",
            "No ads", null};

    private static HttpServer server;
    private static volatile String publishedVersion;

    private StorePage() {
    }

    /** Serves the page (once per class loader) with this published version and sets "store.url". */
    public static synchronized void start(String version) throws IOException {
        publishedVersion = version;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/store/apps/details", exchange -> {
                byte[] page = page().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(page);
                }
            });
            server.start();
        }
        System.setProperty("store.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/store/apps/details?id=");
    }

    private static String page() {
        StringBuilder page = new StringBuilder("<html><body><div class=\"details\">");
        for (String detail : DETAILS) {
            page.append("<div class=\"hAyfc\"><span class=\"htlgb\">").append(detail == null ? publishedVersion : detail).append("</span></div>");
        }
        return page.append("</div></body></html>").toString();
    }
}
