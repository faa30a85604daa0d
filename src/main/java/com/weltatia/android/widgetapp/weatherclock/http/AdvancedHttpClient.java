/*
 * Performs one HTTP GET per call to get, on a new thread that get starts and returns. That thread
 * copies every header of the group onto the connection, reads the status code and message, and
 * reads the whole body as UTF-8 text. It then calls the handler's onReceive on that same thread,
 * passing back the caller's position. If an IOException occurs at any step, the handler instead
 * gets code -1, the exception's text as status, and a null body.
 */
package com.weltatia.android.widgetapp.weatherclock.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.message.HeaderGroup;

/**
 * Sends each GET on a thread of its own and hands the answer to its HttpResponseHandler.
 */
public class AdvancedHttpClient {

	public AdvancedHttpClient(Context context) {
	}

	/**
	 * Starts the request and returns its thread. The handler gets position back with the answer.
	 */
	public Thread get(final int position, Context context, final URL url, final HeaderGroup headerGroup,
			final HttpResponseHandler handler) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				int code = -1;
				String status = null;
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					for (Header h : headerGroup.getAllHeaders()) {
						conn.setRequestProperty(h.getName(), h.getValue());
					}
					code = conn.getResponseCode();
					status = conn.getResponseMessage();
					// Answers of 400 and above carry their body on the error stream, which can be
					// null, hence the check below.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int length;
						while ((length = in.read(buffer)) > 0) {
							out.write(buffer, 0, length);
						}
						in.close();
						body = out.toString("UTF-8");
					}
					conn.disconnect();
				} catch (IOException e) {
					code = -1;
					status = e.toString();
				}
				// The handler runs on this worker thread, not on the thread that called get.
				handler.onReceive(position, code, status, body);
			}
		});
		t.start();
		return t;
	}
}
