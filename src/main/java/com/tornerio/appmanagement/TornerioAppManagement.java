/*
 * Asks a remote service whether the named app is still valid and, when the reply has type 1 or 2,
 * passes its title and content to a ValidityMsg callback. Each constructor stores its arguments
 * and then starts a background thread for the HTTP GET, so the callback runs on that worker thread
 * rather than the UI thread. The Context constructor uses a built-in callback that shows an alert
 * dialog; the other constructor takes the caller's callback. Network, parsing and dialog errors
 * are silently ignored.
 */
package com.tornerio.appmanagement;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TornerioAppManagement {

	public interface ValidityMsg {
		public void notValidity(Bundle bundle);
	}

	private ValidityMsg msg;
	private Context context;
	private String appName="";

	public TornerioAppManagement(String appName, Context context) {
		this.appName = appName;
		this.context = context;
		// myMsg is a field initializer, so it is already built when the constructor body runs, and
		// msg is set before the thread can read it.
		msg = myMsg;
		getValidityInfo();

	}

	ValidityMsg myMsg = new ValidityMsg() {

		@Override
		public void notValidity(Bundle bundle) {
			try {
				int type = bundle.getInt("type");
				String title = bundle.getString("title");
				String content = bundle.getString("content");
				// Called from the worker thread, so it needs its own looper to show a dialog
				if (type == 1) {
					Looper.prepare();
					AlertDialog alerDialog = new AlertDialog.Builder(
							context).setPositiveButton("确定", null)
							.create();
					alerDialog.setTitle(title);
					alerDialog.setMessage(content);
					alerDialog.setCanceledOnTouchOutside(false);
					alerDialog.show();
					// loop() runs this thread's message queue so the dialog receives its events;
					// nothing here quits the loop, so the thread stays inside it.
					Looper.loop();
				} else if (type == 2) {
					Looper.prepare();
					AlertDialog alerDialog = new AlertDialog.Builder(
							context)
							.create();
					alerDialog.setTitle(title);
					alerDialog.setMessage(content);
					alerDialog.setCanceledOnTouchOutside(false);
					alerDialog.setCancelable(false);
					alerDialog.show();
					Looper.loop();
				}
			}catch (Exception e){

			}
		}
	};

	public TornerioAppManagement(String appName, ValidityMsg msg) {
		this.appName = appName;
		this.msg = msg;
		getValidityInfo();
	}

	private void getValidityInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpGet httpGet = new HttpGet(
							System.getProperty("checkapp.url", "http://checkapp.vendor.example") + "/AppValidate/findByName.action?name="
									+ URLEncoder.encode(String.valueOf(appName), "UTF-8"));
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// Only a 200 response is parsed; any other status, or a reply with a different
					// type, produces no callback.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						JSONObject obj = new JSONObject(EntityUtils.toString(httpResponse
								.getEntity()));
						int type = obj.getInt("type");
						Bundle bundle = new Bundle();
						if (type == 1 || type == 2) {
							bundle.putInt("type", type);
							bundle.putString("content",
									obj.getString("content"));
							bundle.putString("title", obj.getString("title"));
							msg.notValidity(bundle);
						}

					}
				} catch (Exception e) {

				}
			}
		}).start();
	}

}
