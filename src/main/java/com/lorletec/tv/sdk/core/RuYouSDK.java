/*
 * Static entry points that delegate to the SDKManager singleton: init, listener registration,
 * login, pay through PayUtil, toasts on the UI thread and input requests sent to the phone. init
 * must come first, as the others use the manager's activity, config or link.
 */
package com.lorletec.tv.sdk.core;

import android.app.Activity;
import android.widget.Toast;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.pay.PayUtil;

/**
 * The game's entry to the TV platform.
 */
public class RuYouSDK {
	public static void init(Activity activity) {
		SDKManager.get().init(activity);
	}

	public static void addDWBCallbackListener(CallBackListener listener) {
		SDKManager.get().getListeners().add(listener);
	}

	public static void removeDWBCallbackListener(CallBackListener listener) {
		SDKManager.get().getListeners().remove(listener);
	}

	/**
	 * Logs in with the cached account, or asks the connected phone when there is none.
	 */
	public static void login() {
		Account account = SDKManager.get().getConfig().loadLoginInfo();
		if (account == null) {
			// With no cached account a login command goes to the phone; listeners hear later, when
			// the phone answers with a login line that Contacts stores.
			SDKManager.get().getContacts().send("login");
			return;
		}
		for (CallBackListener listener : SDKManager.get().getListeners()) {
			listener.onLogin(account.accessToken, account.uuid);
		}
	}

	public static void pay(String productName, int amount, int count, int price, String cpOrderId, String custom,
			String notifyUrl) {
		PayUtil.pay(productName, amount, count, price, cpOrderId, custom, notifyUrl);
	}

	public static void showToast(final String msg) {
		SDKManager.get().runOnUi(() -> Toast.makeText(SDKManager.get().getActivity(), msg, Toast.LENGTH_SHORT).show());
	}

	public static void sendRequestInput(String inputId, String text, int type, int maxLen, boolean multiLine) {
		// Arguments go as key-value pairs in order; Contacts drops the line when no phone is
		// connected.
		SDKManager.get().getContacts().send("input", "inputId", inputId, "text", text, "type", type, "maxLen", maxLen,
				"multiLine", multiLine);
	}
}
