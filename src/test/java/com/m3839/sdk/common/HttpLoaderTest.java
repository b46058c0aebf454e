/*
 * Runs HttpLoader against a local ApiStubServer and checks what arrives: query and form encoding,
 * headers, JSON bodies, HTTP and connection errors, and that each callback comes on the main
 * looper. Requests run on HttpLoader's EXECUTOR pool, so each wait pumps the Robolectric main
 * looper while polling, and tearDown waits for the pool to drain before the server stops. One test
 * follows PaidModel's fetch of the bad-network config into CommonMananger.
 */
package com.m3839.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apistub.ApiStubServer;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.http.loader.HttpLoader;
import com.m3839.sdk.paid.PaidModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class HttpLoaderTest {
    private ApiStubServer server;

    @Before
    public void setUp() {
        server = ApiStubServer.start();
        // The echo route answers with method, parsed params, the x-a header and the raw body
        // joined by spaces, so one string shows everything the loader sent.
        server.route("t/echo", r -> r.method + " " + r.params + " " + r.headers.get("x-a") + " " + r.body);
    }

    @After
    public void tearDown() throws Exception {
        awaitRequests();
        server.stop();
    }

    /** Waits until every request on its way has posted its answer, which the end of the test then drops: posted later,
     * it would reach the main looper while the next test sets up. */
    public static void awaitRequests() throws Exception {
        // The pool field is read by reflection with access forced; a ClassCastException follows if
        // it is not a ThreadPoolExecutor.
        Field f = HttpLoader.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) f.get(null);
        // Completed tasks never exceed submitted ones, so the loop ends once each task submitted
        // so far has finished.
        while (requests.getCompletedTaskCount() < requests.getTaskCount()) {
            Thread.sleep(10);
        }
    }

    /** Records one callback and the thread it came on. */
    static final class Result implements OnHttpRequestListener {
        /**
         * Written by the callback and polled in await; volatile keeps the reads current if the two
         * run on different threads.
         */
        volatile String text;
        volatile boolean onMain;

        @Override
        public void onResponseSuccess(String result) {
            done("ok " + result);
        }

        @Override
        public void onResponseError(int code, String message) {
            done("error " + code);
        }

        private void done(String t) {
            // Records whether the callback ran on the main looper, which await asserts.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            text = t;
        }

        String await() throws InterruptedException {
            // Up to 500 rounds of 10 ms, about 5 s: each round runs the tasks posted to the main
            // looper, where callbacks are delivered, then sleeps to give the worker time.
            for (int i = 0; i < 500 && text == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(onMain);
            return text;
        }
    }

    private HttpLoader sdkLoader() {
        // The requests below reach the stub's routes through this host from the global API config.
        return new HttpLoader(GlobalManager.getInstance().getApiConfig().apiSDK3839Host());
    }

    @Test
    public void badNetworkConfigReachesCommonMananger() throws Exception {
        String content = "网络连接异常，请检查网络设置后重新进入游戏。"; // stubs/server/apistub/game-fcm-1546.json
        // The fetch is asynchronous, so the loop pumps the main looper until the stored content
        // equals the stub's text or about 5 s pass.
        new PaidModel().fetchBadNetworkConfig();
        for (int i = 0; i < 500 && !content.equals(CommonMananger.getInstance().getNetworkBadContent()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(content, CommonMananger.getInstance().getNetworkBadContent());
        PaidModel.applyBadNetworkInfo("{}"); // no "result": ignored
        assertEquals(content, CommonMananger.getInstance().getNetworkBadContent());
    }

    @Test
    public void sendsQueryFormHeadersAndJson() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", "a b");
        // The null value is left out: GET shows only {k=a b} in the params, and the POST form body
        // encodes the space as +, giving k=a+b.
        params.put("none", null);
        Result get = new Result();
        // The path with a leading slash and the one without reach the same route.
        sdkLoader().requestGet("/t/echo", params, get);
        assertEquals("ok GET {k=a b} null ", get.await());

        HashMap<String, String> headers = new HashMap<>();
        // The header set as X-A is echoed back under lower-case x-a.
        headers.put("X-A", "h");
        Result form = new Result();
        sdkLoader().requestPost("t/echo", params, headers, form);
        assertEquals("ok POST {k=a b} h k=a+b", form.await());

        Result json = new Result();
        // A JSON body sends no params and no header, only the JSON text as the body.
        sdkLoader().requestPost("t/echo", new JSONObject().put("n", 1), json);
        assertEquals("ok POST {} null {\"n\":1}", json.await());
    }

    @Test
    public void httpErrorAndNoServerGoToOnResponseError() throws Exception {
        Result missing = new Result();
        sdkLoader().requestGet("t/none", null, missing);
        assertEquals("error 404", missing.await());

        Result down = new Result();
        // Port 1 on localhost normally refuses the connection, so the loader reports CODE_IO_ERROR
        // instead of an HTTP status.
        new HttpLoader("http://127.0.0.1:1/").requestGet("t/echo", null, down);
        assertEquals("error " + HttpLoader.CODE_IO_ERROR, down.await());
    }
}
