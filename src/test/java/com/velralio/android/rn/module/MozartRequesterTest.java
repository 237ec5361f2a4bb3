/*
 * Tests MozartRequester.req against a local HTTP server. The server echoes each request's method,
 * path, query and body back as the response text, so assertions can see exactly what the host's
 * network layer sent. AppConstants.SERVER_URL points at the server for the test and is restored
 * afterwards. Answers come back on another thread, so request() waits for the callback before
 * reading it.
 */
package com.velralio.android.rn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dp.android.elong.AppConstants;
import com.velralio.android.rn.TestSupport;
import com.facebook.react.bridge.CallbackImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** Job 5: ReactNet.req through the host's network layer to a local server. */
public class MozartRequesterTest extends ModuleTestBase {
    private HttpServer server;

    /** Answers "METHOD /path?query body", or 500 for /err/... */
    private String startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the server listens only on loopback.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()) + " " + body).getBytes(StandardCharsets.UTF_8);
            // Paths under /err/ get status 500 with the same echo body. The content length is the
            // exact byte count.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().startsWith("/err/") ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The base ends in "/" because the urls passed to req are relative, such as "hotel/list".
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // The server URL is reset even when a test failed midway.
        AppConstants.SERVER_URL = "";
    }

    private Object[] request(String json) throws Exception {
        CallbackImpl cb = js("MozartRequester", "req", "[" + json + "]");
        // The wait ends once the callback has any call, and only() then requires there to be
        // exactly one.
        TestSupport.waitFor(() -> !cb.calls.isEmpty());
        return only(cb);
    }

    @Test
    public void requestReachesServerAndAnswerReachesCallback() throws Exception {
        AppConstants.SERVER_URL = startServer();
        // GET: attris as the URL's query, URL-encoded
        Object[] get = request("{\"url\":\"hotel/list\",\"method\":\"GET\",\"attris\":{\"city\":\"0101 &\"}}");
        assertEquals("", get[0]);
        // "0101 &" is sent as city=0101+%26: the space becomes + and & becomes %26. The trailing
        // space is the empty body.
        assertEquals("GET /hotel/list?city=0101+%26 ", get[1]);
        // every other method is sent as a POST with attris as the body
        Object[] post = request("{\"url\":\"hotel/list\",\"method\":\"put\",\"attris\":{\"a\":1}}");
        // "put" arrives as a POST with attris as JSON in the body.
        assertEquals("POST /hotel/list {\"a\":1}", post[1]);
        // no attris: still sent, with an empty body
        assertEquals("POST /a/b ", request("{\"url\":\"a/b\",\"method\":\"post\"}")[1]);
    }

    @Test
    public void errorsReachCallbackAsText() throws Exception {
        AppConstants.SERVER_URL = startServer();
        Object[] err = request("{\"url\":\"err/x\",\"method\":\"get\"}");
        // An HTTP error puts "HTTP 500" and the response text into the first argument, and an
        // empty second one.
        assertEquals("HTTP 500 GET /err/x ", err[0]);
        assertEquals("", err[1]);

        int port;
        // The socket is bound only to learn a free port and is then closed, so the request hits a
        // refused connection.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        AppConstants.SERVER_URL = "http://localhost:" + port + "/";
        assertTrue(request("{\"url\":\"a/b\",\"method\":\"get\"}")[0].toString().contains("ConnectException"));

        // a url without "/" fails before sending: its error and an empty result, as MozartTransfer does
        CallbackImpl cb = js("MozartRequester", "req", "[{\"url\":\"ab\",\"method\":\"get\"}]");
        assertEquals(2, only(cb).length);
        assertEquals("", only(cb)[1]);
    }
}
