package com.lorletec.tv.sdk.util.http;

import com.lorletec.tv.sdk.core.manager.Contacts;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBReadConfigUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Requests to the platform server named by the dwb_server meta-data, answered off the main thread.
 */
public class HttpHelper {

	private interface Answer {
		JSONObject read(InputStream in) throws Exception;
	}

	/**
	 * A GET, or a POST of body when there is one.
	 */
	public static HttpURLConnection open(String url, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(15000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return conn;
	}

	public static String url(String path) {
		return DWBReadConfigUtils.getMetaValue(DWBReadConfigUtils.getBundle(SDKManager.get().getActivity()),
				"dwb_server", "") + path;
	}

	private static void request(final String path, final byte[] body, final Answer answer, final HttpCallBack cb) {
		new Thread(() -> {
			JSONObject result;
			try {
				HttpURLConnection conn = open(url(path), body);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					cb.onError(conn.getResponseCode(), conn.getResponseMessage());
					return;
				}
				result = answer.read(conn.getInputStream());
			} catch (Exception e) {
				cb.onError(-1, String.valueOf(e));
				return;
			}
			cb.onSuccess(result);
		}).start();
	}

	/**
	 * Downloads the QR picture for this TV's IP and port into the files dir as "ip_port.png".
	 */
	public static void downloadQRBG(HttpCallBack cb) {
		Contacts contacts = SDKManager.get().getContacts();
		final String ip = contacts.getCurrentIP();
		final int port = contacts.getCurrentPort();
		final String fileName = ip + "_" + port + ".png";
		final File file = new File(SDKManager.get().getActivity().getFilesDir(), fileName);
		request("qr?ip=" + ip + "&port=" + port, null, in -> {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return new JSONObject().put("fileName", fileName);
		}, cb);
	}

	/**
	 * Asks the platform server for an order for the pay's fields.
	 */
	public static void order(Map<String, String> fields, HttpCallBack cb) {
		request("order", new JSONObject(fields).toString().getBytes(StandardCharsets.UTF_8),
				in -> new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()), cb);
	}
}
