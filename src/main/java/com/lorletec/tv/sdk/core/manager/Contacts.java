/*
 * Runs a TCP server on a system-chosen port and serves one phone at a time on a daemon thread.
 * Each received line is parsed as JSON on the UI thread and dispatched by cmd to the SDKManager
 * listeners and TVGameManager; login and logout also write or remove a Base64 user record in
 * preferences. Outgoing lines are written in call order by one sender thread. Once an enter class
 * is set on a TV, a disconnect shows a WelcomePage and the next connect dismisses it.
 */
package com.lorletec.tv.sdk.core.manager;

import android.content.Context;
import android.util.Base64;

import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.view.WelcomePage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The link to the phone (the gamepad): one phone at a time, one JSON object a line, keyed by "cmd".
 */
public class Contacts {
	private final ServerSocket server;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private volatile PrintWriter out;
	private String enterClass;
	private WelcomePage welcomePage;

	Contacts() {
		try {
			// Port 0 lets the system choose a free port, which getCurrentPort reports.
			server = new ServerSocket(0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// The daemon flag keeps this endless accept loop from holding the process alive.
		Thread thread = new Thread(this::serve, "dwb-link");
		thread.setDaemon(true);
		thread.start();
	}

	private void serve() {
		while (true) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				// Set before connected(true), so listeners reacting to the connect can already
				// send.
				out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
				connected(true);
				try {
					String line;
					while ((line = in.readLine()) != null) {
						final String received = line;
						// The loop variable is reassigned, so the lambda needs this final copy.
						SDKManager.get().runOnUi(() -> handle(received));
					}
				} finally {
					// Cleared before the disconnect is reported, so send drops lines until the
					// next phone connects.
					out = null;
					connected(false);
				}
			} catch (IOException e) {
				DWBLOG.e("link err " + e);
			}
		}
	}

	private void connected(final boolean flag) {
		SDKManager.get().runOnUi(() -> {
			for (CallBackListener listener : SDKManager.get().getListeners()) {
				listener.onConnect(flag);
			}
			// Listeners are always told; the welcome page is handled only after setEnterClass and
			// on a TV.
			if (enterClass == null || !SDKManager.get().isTV()) {
				return;
			}
			if (!flag) {
				welcomePage = new WelcomePage();
				welcomePage.show();
			} else if (welcomePage != null) {
				welcomePage.dismiss();
				welcomePage = null;
			}
		});
	}

	private void handle(String line) {
		SDKManager manager = SDKManager.get();
		TVGameManager tv = TVGameManager.getInstance();
		try {
			JSONObject msg = new JSONObject(line);
			switch (msg.getString("cmd")) {
			case "login":
				String token = msg.getString("token");
				String uid = msg.getString("uid");
				// Stored as Base64 of JSON holding uuid, nickName and accessToken, under key user.
				String user = new JSONObject().put("uuid", uid).put("nickName", msg.optString("nickName"))
						.put("accessToken", token).toString();
				manager.getActivity().getSharedPreferences("user-cfg", Context.MODE_PRIVATE).edit()
						.putString("user", Base64.encodeToString(user.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
						.commit();
				for (CallBackListener listener : manager.getListeners()) {
					listener.onLogin(token, uid);
				}
				break;
			case "logout":
				manager.getActivity().getSharedPreferences("user-cfg", Context.MODE_PRIVATE).edit().remove("user")
						.commit();
				for (CallBackListener listener : manager.getListeners()) {
					listener.onLogout(msg.optString("token"));
				}
				break;
			case "key":
				int code = msg.getInt("code");
				int action = msg.getInt("action");
				for (CallBackListener listener : manager.getListeners()) {
					listener.onKeyCode(code, action);
				}
				tv.onKey(code, action);
				break;
			case "mode":
				int type = msg.getInt("type");
				for (CallBackListener listener : manager.getListeners()) {
					listener.onOperateType(type);
				}
				tv.onMode(type);
				break;
			case "mouse":
				tv.onMouse(msg.getInt("action"), (float) msg.getDouble("x"), (float) msg.getDouble("y"),
						msg.optInt("type"));
				break;
			case "input":
				for (CallBackListener listener : manager.getListeners()) {
					listener.onInputRequest(msg.optString("msg"), msg.optString("data"));
				}
				break;
			case "data":
				for (CallBackListener listener : manager.getListeners()) {
					listener.onPostData(msg.optString("info"));
				}
				break;
			case "error":
				for (CallBackListener listener : manager.getListeners()) {
					listener.onError(msg.optString("msg"));
				}
				break;
			default:
				DWBLOG.e("unknown cmd " + line);
			}
		} catch (JSONException e) {
			// getString and getInt throw on a missing or mistyped field, so such a line ends up
			// here.
			DWBLOG.e("bad line " + line);
		}
	}

	/**
	 * Sends a line to the connected phone; dropped when none is connected.
	 */
	public void send(String cmd, Object... pairs) {
		// Read once so a disconnect after the check cannot null the writer mid-call.
		final PrintWriter writer = out;
		if (writer == null) {
			return;
		}
		try {
			final JSONObject msg = new JSONObject().put("cmd", cmd);
			// Pairs alternate key and value: send("input", "text", "hi") gives
			// {"cmd":"input","text":"hi"}.
			for (int i = 0; i < pairs.length; i += 2) {
				msg.put((String) pairs[i], pairs[i + 1]);
			}
			// One sender thread keeps writes in call order and off the caller's thread.
			sender.execute(() -> writer.println(msg));
		} catch (JSONException e) {
			DWBLOG.e("send err " + e);
		}
	}

	public String getCurrentIP() {
		try {
			// Returns the first non-loopback IPv4 address found, else 127.0.0.1.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (IOException e) {
			DWBLOG.e("ip err " + e);
		}
		return "127.0.0.1";
	}

	public int getCurrentPort() {
		return server.getLocalPort();
	}

	/**
	 * The game was entered: from now on a disconnect shows the in-game QR.
	 */
	public void setEnterClass(String className) {
		enterClass = className;
	}
}
