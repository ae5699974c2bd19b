package com.tornerio.appmanagement;

import static org.junit.Assert.*;

import android.app.*;
import android.os.Bundle;
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TornerioAppManagementTest {
	String name;
	BlockingQueue<Bundle> got = new LinkedBlockingQueue<>();

	void answer(int status, int type) throws Exception {
		var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/AppValidate/findByName.action", ex -> {
			name = URLDecoder.decode(ex.getRequestURI().getRawQuery().substring(5), "UTF-8");
			ex.sendResponseHeaders(status, 0);
			ex.getResponseBody().write(("{type:" + type + ",title:T,content:C}").getBytes());
			ex.close();
		});
		server.start();
		System.setProperty("checkapp.url", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	AlertDialog dialog(int type) throws Exception {
		answer(200, type);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		new TornerioAppManagement("App", Robolectric.setupActivity(Activity.class));
		for (int i = 0; i < 99 && ShadowAlertDialog.getLatestAlertDialog() == d; i++)
			Thread.sleep(99);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("T C", Shadows.shadowOf(d).getTitle() + " " + Shadows.shadowOf(d).getMessage());
		return d;
	}

	@Test
	public void activityShowsNoticeOrLock() throws Exception {
		assertEquals("确定", dialog(1).getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertFalse(Shadows.shadowOf(dialog(2)).isCancelable());
	}

	@Test
	public void callbackGetsOnlyOkAnswer() throws Exception {
		answer(200, 2);
		new TornerioAppManagement("My App 应用", got::add);
		Bundle b = got.poll(9, TimeUnit.SECONDS);
		assertEquals("2 T C My App 应用", b.getInt("type") + " " + b.getString("title") + " " + b.getString("content") + " " + name);
		answer(500, 2);
		new TornerioAppManagement("App", got::add);
		assertNull(got.poll(2, TimeUnit.SECONDS));
	}
}
