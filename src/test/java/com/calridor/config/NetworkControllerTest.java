/*
 * Sends RequestTasks through NetworkController to a local HTTP server that queues each URL-decoded
 * request body, then checks which parameters the controller adds for each request type, and how a
 * cancel by context and type picks its task. A user session with uid 123 is set in the static
 * AppConfig before each test and cleared after.
 */
package com.calridor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.calridor.bean.RequestTask;
import com.calridor.bean.UserInfoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkControllerTest {
    private HttpServer server;
    private final LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
    private final NetworkController controller = new NetworkController();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 binds any free port; url() reads the real one back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            // Decoding lets assertions match plain name=value text instead of percent escapes.
            bodies.add(URLDecoder.decode(out.toString("UTF-8"), "UTF-8"));
            // A 200 reply with an empty JSON object gives the handler a normal completion.
            byte[] reply = "{}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        UserInfoBean user = new UserInfoBean();
        user.setUserId("123");
        user.setPasscode("abcdef");
        com.calridor.common.AppConfig.userInfo = user;
    }

    @After
    public void tearDown() {
        server.stop(0);
        com.calridor.common.AppConfig.userInfo = null;
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/interface/test.php";
    }

    /**
     * Queues one task with mode 5 and the given type, then waits up to 20 seconds for its body,
     * since the request goes out asynchronously.
     */
    private String send(int requestType) throws InterruptedException {
        RequestParams params = new RequestParams();
        params.put("name", "walker");
        assertTrue(controller.addTask(new RequestTask(context, 5, params, new AsyncHttpResponseHandler(),
                url(), 1, requestType)));
        String body = bodies.poll(20, TimeUnit.SECONDS);
        assertNotNull("the request never reached the server", body);
        return body;
    }

    @Test
    public void postAddsIdentityPhoneAndVersion() throws Exception {
        // Type 100 gets uid and pcode from the session, phone=1 and the app version alongside the
        // caller's name.
        String body = send(100);
        assertTrue(body, body.contains("name=walker"));
        assertTrue(body, body.contains("uid=123"));
        assertTrue(body, body.contains("pcode=abcdef"));
        assertTrue(body, body.contains("phone=1"));
        assertTrue(body, body.contains("version=" + AppConfig.version));
    }

    @Test
    public void weatherRequestGetsNoAddedParams() throws Exception {
        // Type 141 is sent exactly as given: the body equals the caller's single parameter.
        assertEquals("name=walker", send(141));
    }

    @Test
    public void shortPasscodeIsNotSent() throws Exception {
        // With a three-character passcode the identity is left out, yet phone is still added.
        com.calridor.common.AppConfig.userInfo.setPasscode("abc");
        String body = send(100);
        assertFalse(body, body.contains("uid="));
        assertTrue(body, body.contains("phone=1"));
    }

    /** Two screens ask for the same kind of request; one cancels its own before the queue runs. */
    @Test
    public void aCancelLeavesTheQueuedRequestOfAnotherScreen() throws Exception {
        Context screen = new ContextWrapper(context);
        RequestParams lin = new RequestParams();
        lin.put("name", "lin");
        // The three calls share one lock on the controller, so any controller code synchronized on
        // itself waits until the cancel has run.
        synchronized (controller) {
            controller.addTask(new RequestTask(context, 5, lin, new AsyncHttpResponseHandler(), url(), 1, 108));
            controller.addTask(new RequestTask(screen, 5, new RequestParams(), new AsyncHttpResponseHandler(), url(), 1, 108));
            // Same type 108 from two contexts: the cancel names only the wrapper context, so the
            // task from the application context must still be sent.
            controller.cancelTask(screen, 108);
        }
        String body = bodies.poll(20, TimeUnit.SECONDS);
        assertTrue(body, body.contains("name=lin"));
        // No second body within 300 ms shows the cancelled task never went out.
        assertNull(bodies.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void nullTaskAndModeZeroAreRefused() {
        assertFalse(controller.addTask(null));
        // Mode 0 is refused just like a null task.
        assertFalse(controller.addTask(new RequestTask(context, 0, new AsyncHttpResponseHandler(), url(), 1, 100)));
    }
}
