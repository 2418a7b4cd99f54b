/*
 * Robolectric tests, on a 960x540dp television screen, of what a connected phone does in the
 * running game: text input, a stick-driven mouse cursor, and the QR window after a disconnect.
 * Before each test, setUp starts the game and connects a Phone, waiting for a new toast as the
 * sign of the link. windows lists the views held by the shadow window manager, where the cursor
 * and QR windows show up.
 */
package com.sf.android.app.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belsanex.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.view.KeyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Phone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class InGameTest {
	private MainActivity game;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		TestApp.install();
		game = TestApp.startGame();
		phone = connect();
	}

	private Phone connect() throws Exception {
		// The count taken before connecting makes the wait end on a toast that this connection
		// causes, not on an earlier one.
		int toasts = ShadowToast.shownToastCount();
		Phone connected = new Phone(TestApp.linkPort());
		TestApp.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		return connected;
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(WindowManager.class))).getViews();
	}

	@Test
	public void phoneTypesTextForTheGame() throws Exception {
		List<String> typed = new ArrayList<String>();
		// The phone must get nothing from this extend, since the next read expects the input
		// command.
		SFCommonSDKInterface.extend(game, "{\"type\":\"other\",\"param\":\"{}\"}", typed::add);
		// A shuru extend sends the phone an input command with inputId, text, type, maxLen and
		// multiLine; the string values "2" and "20" arrive as numbers, and bMultiLine "1" as true.
		SFCommonSDKInterface.extend(game, "{\"type\":\"shuru\",\"param\":\"{\\\"inputId\\\":\\\"5\\\",\\\"originalText\\\":"
				+ "\\\"hi\\\",\\\"type\\\":\\\"2\\\",\\\"maxLen\\\":\\\"20\\\",\\\"bMultiLine\\\":\\\"1\\\"}\"}", typed::add);
		JSONObject input = new JSONObject(phone.read());
		assertEquals("input 5 hi 2 20 true", input.getString("cmd") + " " + input.getString("inputId") + " "
				+ input.getString("text") + " " + input.getInt("type") + " " + input.getInt("maxLen") + " "
				+ input.getBoolean("multiLine"));
		// Keys missing from param keep the last values; bMultiLine "0" asks for one line.
		SFCommonSDKInterface.extend(game, "{\"type\":\"shuru\",\"param\":\"{\\\"bMultiLine\\\":\\\"0\\\"}\"}",
				typed::add);
		input = new JSONObject(phone.read());
		assertEquals("5 hi 2 20 false", input.getString("inputId") + " " + input.getString("text") + " "
				+ input.getInt("type") + " " + input.getInt("maxLen") + " " + input.getBoolean("multiLine"));
		// The data of the phone's input answer reaches the game's callback as the typed text.
		phone.send("{\"cmd\":\"input\",\"msg\":\"ok\",\"data\":\"Steve\"}");
		TestApp.idleUntil(() -> !typed.isEmpty());
		assertEquals(List.of("Steve"), typed);
		phone.close();
	}

	@Test
	public void phoneStickDrivesTheMouse() throws Exception {
		List<String> touches = new ArrayList<String>();
		((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).setOnTouchListener(
				(v, e) -> touches.add(e.getActionMasked() + "@" + (int) e.getX() + "," + (int) e.getY()) && false);
		// Mode 1 adds a KeyView cursor window with a picture at 480,270, half of 960 by 540.
		phone.send("{\"cmd\":\"mode\",\"type\":1}");
		TestApp.idleUntil(() -> windows().stream().anyMatch(v -> v instanceof KeyView));
		KeyView cursor = (KeyView) windows().stream().filter(v -> v instanceof KeyView).findFirst().get();
		assertNotNull(cursor.getDrawable());
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) cursor.getLayoutParams();
		assertEquals("480,270", at.x + "," + at.y);

		// The window is 960x540: the phone's 1920x1080 offsets are halved and the cursor stays inside.
		phone.send("{\"cmd\":\"mouse\",\"action\":4,\"x\":5000,\"y\":-70,\"type\":4098}");
		phone.send("{\"cmd\":\"mouse\",\"action\":4,\"x\":100,\"y\":200,\"type\":4098}");
		// Both moves are sent back to back, and x reaching 50 shows the second one has been
		// applied.
		TestApp.idleUntil(() -> ((WindowManager.LayoutParams) cursor.getLayoutParams()).x == 50);
		at = (WindowManager.LayoutParams) cursor.getLayoutParams();
		assertEquals("50,100", at.x + "," + at.y);
		phone.send("{\"cmd\":\"mouse\",\"action\":4,\"x\":5000,\"y\":5000,\"type\":4098}");
		TestApp.idleUntil(() -> ((WindowManager.LayoutParams) cursor.getLayoutParams()).x != 50);
		// at is not read again here, so this holds only when the cursor's params object is updated
		// in place.
		assertEquals("940,520", at.x + "," + at.y);

		phone.send("{\"cmd\":\"mouse\",\"action\":4,\"x\":100,\"y\":100,\"type\":4098}");
		phone.send("{\"cmd\":\"mouse\",\"action\":5,\"x\":0,\"y\":0,\"type\":4098}");
		phone.send("{\"cmd\":\"mouse\",\"action\":0,\"x\":30,\"y\":40,\"type\":4098}");
		phone.send("{\"cmd\":\"mouse\",\"action\":6,\"x\":0,\"y\":0,\"type\":4098}");
		phone.send("{\"cmd\":\"mouse\",\"action\":1,\"x\":0,\"y\":0,\"type\":4098}");
		// With the cursor at 50,50: action 5 presses at 35,35, action 0 with 30,40 drags to 80,90,
		// and action 6 releases there. Action 1 then clicks at 48,48, so the drag left the cursor
		// where it was.
		TestApp.idleUntil(() -> touches.size() == 5);
		// A drag: down 15 up-left of the cursor, moved by the stick, up; then a click 2 up-left of it.
		assertEquals(List.of("0@35,35", "2@80,90", "1@80,90", "0@48,48", "1@48,48"), touches);

		// Mode 0 must remove the cursor window.
		phone.send("{\"cmd\":\"mode\",\"type\":0}");
		TestApp.idleUntil(() -> !windows().contains(cursor));
		assertTrue(!windows().contains(cursor));
		phone.close();
	}

	@Test
	public void disconnectShowsQrUntilThePhoneIsBack() throws Exception {
		// The entry class is set before the disconnect; the test then expects a KeyView window
		// with a picture.
		SDKManager.get().getContacts().setEnterClass(MainActivity.class.getSimpleName());
		phone.close();
		TestApp.idleUntil(() -> windows().stream().anyMatch(v -> v instanceof KeyView && ((KeyView) v).getDrawable() != null));
		KeyView qr = (KeyView) windows().stream().filter(v -> v instanceof KeyView).findFirst().get();
		assertNotNull(qr.getDrawable());
		// Clears earlier back presses so that this press counts as the first one and is answered
		// by the press-again-to-exit toast.
		TestApp.pastEarlierBackPresses();
		qr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestApp.idleUntil(() -> "再按一次退出".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());

		// A new connection, closed as soon as its toast appears, must have removed the QR window.
		connect().close();
		assertTrue(!windows().contains(qr));
	}
}
