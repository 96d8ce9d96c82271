// Stand-in for the afinal HTTP client: a real HttpURLConnection request on a background thread,
// answered on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FinalHttp {

	public void get(String url, AjaxCallBack<? extends Object> cb) {
		request(url, null, cb);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> cb) {
		request(url, params.toString(), cb);
	}

	@SuppressWarnings("unchecked")
	private void request(final String url, final String form, AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		final Handler main = new Handler(Looper.getMainLooper());
		cb.onStart();
		new Thread(() -> {
			int status = 0;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (form != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.getBytes(StandardCharsets.UTF_8));
					}
				}
				status = conn.getResponseCode();
				if (status < 200 || status > 299) {
					throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
				}
				String body;
				try (InputStream in = conn.getInputStream()) {
					body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				main.post(() -> cb.onSuccess(body));
			} catch (Exception e) {
				final int errorNo = status;
				main.post(() -> cb.onFailure(e, errorNo, e.getMessage()));
			}
		}).start();
	}
}
