// Stand-in for the afinal request parameters: toString() is the UTF-8 form body, null values left out.
package net.tsz.afinal.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> params = new LinkedHashMap<>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return form.toString();
	}
}
