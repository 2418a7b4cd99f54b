/*
 * Runs a payment: pay gathers the product fields, HttpHelper.order fetches an order on a worker
 * thread, and the reply's pay_type picks the billing. Only "xiaowo" reaches LianTongXWPay; any
 * other type, or a request error, goes to a BasePay that is told result 1 at once. The static
 * current holds the latest pay so that onPayResult can report to it.
 */
package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.wrap.LianTongXWPay;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A pay: an order from the platform server, then the billing of the order's pay type.
 */
public class PayUtil {
	/**
	 * onPayResult reports to this, so it needs a pay to have set it first.
	 */
	private static BasePay current;

	public static void pay(String productName, int amount, int count, int price, String cpOrderId, String custom,
			String notifyUrl) {
		final Map<String, String> fields = new HashMap<String, String>();
		Account account = SDKManager.get().getConfig().loadLoginInfo();
		// With no saved login, the order goes out with an empty uuid instead of stopping.
		fields.put("personalUserUuid", account == null ? "" : account.uuid);
		fields.put("subject", productName);
		fields.put("amount", String.valueOf(amount));
		fields.put("subjectNum", String.valueOf(count));
		fields.put("subjectPrice", String.valueOf(price));
		fields.put("cpOrderId", cpOrderId);
		fields.put("custom", custom);
		fields.put("notifyUrl", notifyUrl);
		HttpHelper.order(fields, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject data) {
				if ("xiaowo".equals(data.optString("pay_type"))) {
					current = new LianTongXWPay(fields, data);
					current.pay();
				} else {
					fail(fields, data);
				}
			}

			@Override
			public void onError(int code, String msg) {
				fail(fields, new JSONObject());
			}
		});
	}

	private static void fail(Map<String, String> fields, JSONObject data) {
		current = new BasePay(fields, data);
		onPayResult(1);
	}

	public static void onPayResult(int result) {
		// 0 maps to the success text, 2 to the cancel text, and any other code to the failure
		// text; fail passes 1, so it reports failure.
		current.onPayResult(result, result == 0 ? "支付成功" : result == 2 ? "支付取消" : "支付失败");
	}
}
