/*
 * Robolectric tests of payments against PlatformServer, with cached account 77 and a started game.
 * game collects each result the pay listener receives as success, failed or canceled. SdkManager's
 * static answer field sets the billing result; unpaid puts it back to 0 after each test, and at 0
 * a pay ends failed. payAndReadRecord pays one point and returns the first pay record that pay
 * adds.
 */
package com.sf.android.app.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsanex.cn.ganga.offline.basic.IPR;
import com.belsanex.cn.ganga.offline.basic.SFNativeAdapter;
import com.belsanex.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;
import com.belsanex.cn.ganga.offline.ruyou.stub.Listener;
import com.tvpay.sdk.SdkManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Phone;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private final List<String> results = new ArrayList<String>();
	private final SFIPayResultListener game = new SFIPayResultListener() {
		@Override
		public void onSuccess(String msg) {
			results.add("success");
		}

		@Override
		public void onFailed(String msg) {
			results.add("failed");
		}

		@Override
		public void onCanceled(String msg) {
			results.add("canceled");
		}
	};
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestApp.install();
		TestApp.cacheAccount("77");
		activity = TestApp.startGame();
	}

	@After
	public void unpaid() {
		ReflectionHelpers.setStaticField(SdkManager.class, "answer", 0);
	}

	private IPR payAndReadRecord(String payPointId) throws Exception {
		// The record count before the pay is the index where the new record lands, so the returned
		// IPR reads exactly that record.
		int records = PlatformServer.records.size();
		SFCommonSDKInterface.pay(activity, payPointId, game);
		TestApp.idleUntil(() -> PlatformServer.records.size() > records);
		return new IPR(PlatformServer.records.get(records));
	}

	@Test
	@Config(qualifiers = "television")
	public void engineBuysUnpaidByDefault() throws Exception {
		int records = PlatformServer.records.size();
		int data = PlatformServer.data.size();
		// Point 2 on a TV orders with uuid 77 and subject 钻石x60, and posts data of type xiaowo_pay
		// with appkey tv_game_key and charging point CP600.
		SFNativeAdapter.pay("2");
		// Both a new pay record and new posted data must appear before the toast and the server
		// lists are checked.
		TestApp.idleUntil(() -> PlatformServer.records.size() > records && PlatformServer.data.size() > data);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		String order = PlatformServer.orders.get(PlatformServer.orders.size() - 1);
		assertTrue(order, order.contains("\"personalUserUuid\":\"77\"") && order.contains("\"subject\":\"钻石x60\""));
		String posted = PlatformServer.data.get(data);
		assertTrue(posted, posted.contains("\"type\":\"xiaowo_pay\"") && posted.contains("\"appkey\":\"tv_game_key\"")
				&& posted.contains("\"chargingPoint\":\"CP600\""));
	}

	@Test
	@Config(qualifiers = "television")
	public void recordsCarryTheResult() throws Exception {
		IPR record = payAndReadRecord("3");
		assertEquals(List.of("failed"), results);
		byte[] body = PlatformServer.records.get(PlatformServer.records.size() - 1);
		// Read in order: 0x0115, a length equal to the body length minus 8, two skipped ints,
		// point 3, then 21. After that come ruyou, price 600, 0xffff, two more skipped ints and
		// the result FAILED.
		assertEquals(0x0115, record.readI32());
		assertEquals(body.length - 8, record.readU32());
		record.readI32();
		record.readI32();
		assertEquals(3, record.readI32());
		assertEquals(21, record.readI32());
		assertEquals("ruyou", record.readUTF8AsStringWithLength(2));
		assertEquals(600, record.readI32());
		assertEquals(0xffff, record.readU16());
		record.readI32();
		record.readI32();
		assertEquals("FAILED", record.readUTF8AsStringWithLength(2));

		// answer 1 and then 2 make the next two pays succeed and then cancel, after the first
		// failure; the cancel leaves the cancel toast as the latest.
		ReflectionHelpers.setStaticField(SdkManager.class, "answer", 1);
		payAndReadRecord("1");
		ReflectionHelpers.setStaticField(SdkManager.class, "answer", 2);
		payAndReadRecord("1");
		assertEquals(List.of("failed", "success", "canceled"), results);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "television")
	public void unknownIdAndNotLoggedInDoNotPay() throws Exception {
		int orders = PlatformServer.orders.size();
		// Id 99 names no pay point; it is paid before the phone connects.
		SFCommonSDKInterface.pay(activity, "99", game);
		try (Phone phone = new Phone(TestApp.linkPort())) {
			TestApp.idleUntil(() -> "手柄连接成功".equals(ShadowToast.getTextOfLatestToast()));
			Listener.setLoginState(false);
			activity.getSharedPreferences("user-cfg", 0).edit().clear().commit();
			// With the login state and saved user-cfg cleared, the pay must send the phone a login
			// command instead of ordering.
			SFCommonSDKInterface.pay(activity, "1", game);
			assertEquals("{\"cmd\":\"login\"}", phone.read());
		}
		// The sleep and one idle pass give a late order time to arrive. The two pays must then
		// have added no order and exactly one failed result.
		Thread.sleep(500);
		TestApp.idleUntil(() -> true);
		assertEquals(orders, PlatformServer.orders.size());
		assertEquals(List.of("failed"), results);
	}

	@Test
	public void phoneFailsAtOnce() throws Exception {
		int data = PlatformServer.data.size();
		payAndReadRecord("1");
		assertEquals(List.of("failed"), results);
		assertEquals(data, PlatformServer.data.size());
	}
}
