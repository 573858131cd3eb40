package com.tormevex.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tormevex.appupdate.AppUpdate;
import com.tormevex.appupdate.AppUpdateDataMan;
import com.tormevex.base.ETApplication;
import com.tormevex.base.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuperDataManTest {

	private HttpServer server;

	private final List<Object> results = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		ETApplication.initConfig(RuntimeEnvironment.getApplication());
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Through a proxy the request line carries the absolute URL, so the contains checks
			// see the whole text of the request.
			String q = exchange.getRequestURI().toString();
			byte[] body = (q.contains("AppUpdateAllHandler")
					? "{\"code\":0,\"msg\":\"ok\",\"contents\":[{\"verCode\":5,\"title\":\"v5\",\"remark\":\"r\",\"url\":\"u\"}]}"
					: "{\"datas\":[1,2]}").getBytes(StandardCharsets.UTF_8);
			// A URL containing broken gets status 500 with the same body, so only the status can
			// make it fail.
			exchange.sendResponseHeaders(q.contains("broken") ? 500 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The port is read back from the started server because 0 was asked for.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		// Clears the proxy so later tests do not send requests to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private HttpModuleHandleListener recorder() {
		return new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String msg) {
				// A callback off the main thread is recorded as a marker string, so the equality
				// checks fail instead of passing.
				results.add(Looper.myLooper() == Looper.getMainLooper() ? "fail" : "fail off main");
			}

			@Override
			public void onComplete(Object tag, Object result) {
				results.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off main");
			}
		};
	}

	private Object awaitResult() throws InterruptedException {
		// Polls up to 500 times 10 ms, about 5 seconds, idling the main looper each time so
		// callbacks posted to it run; gives null on timeout and consumes results in arrival order.
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results.isEmpty() ? null : results.remove(0);
	}

	@Test
	public void handleDeliversConvertedResultsOnMainAndFailsOtherwise() throws Exception {
		SuperDataMan man = new SuperDataMan();
		// The converter returns the body's length: {"datas":[1,2]} is 15 characters, hence 15.
		man.handle("http://api.example/ok", null, recorder(), (IHttpJsonConvert) json -> json.length());
		assertEquals(15, awaitResult());
		// A converter that returns null is reported as a failure.
		man.handle("http://api.example/ok", null, recorder(), (IHttpJsonConvert) json -> null);
		assertEquals("fail", awaitResult());
		man.handle("http://api.example/broken", null, recorder(), (IHttpJsonConvert) json -> json);
		assertEquals("fail", awaitResult());
		final List<Object> handled = new ArrayList<Object>();
		// With a HttpResponseHandle the handle receives the parsed datas list of two items, and
		// the listener gets that same object.
		man.handle("http://api.example/ok", null, recorder(), (HttpResponseHandle) handled::add);
		Object packet = awaitResult();
		assertEquals(2, ((List<?>) packet).size());
		assertSame(packet, handled.get(0));
	}

	@Test
	public void appUpdateReachesTheListenerAsAnAppUpdate() throws Exception {
		// Putting the handler name into the URL makes the server return the update body with
		// verCode 5 and url u.
		UserConfig.APP_UPDATE_HANDLER = "AppUpdateAllHandler";
		AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(recorder());
		AppUpdate update = (AppUpdate) awaitResult();
		assertEquals(5, update.getVerCode());
		assertEquals("u", update.getUrl());
	}

	@Test
	public void prefsRoundTripEachType() {
		SuperDataMan.savePref("s", "text");
		SuperDataMan.savePref("i", 7);
		SuperDataMan.savePref("l", 8L);
		assertEquals("text", SuperDataMan.getPref("s", ""));
		assertEquals(Integer.valueOf(7), SuperDataMan.getPref("i", 0));
		assertEquals(Long.valueOf(8L), SuperDataMan.getPref("l", 0L));
		assertEquals("none", SuperDataMan.getPref("missing", "none"));
		assertNull(SuperDataMan.getPref("missing", (String) null));
	}
}
