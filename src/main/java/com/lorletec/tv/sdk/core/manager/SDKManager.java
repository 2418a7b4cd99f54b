/*
 * Process-wide singleton holding the current activity, the config read from it, the phone link and
 * a copy-on-write listener set. init records the activity on every call but rebuilds listeners,
 * config and Contacts only when the activity belongs to a different Application, which includes
 * the first call. Most getters and runOnUi use the stored activity or config, so init must come
 * first.
 */
package com.lorletec.tv.sdk.core.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import com.lorletec.tv.sdk.account.RuYouSplashActivity;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.config.DWBConfigInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The platform's state: the current activity, the manifest config, the phone link and the listeners.
 */
public class SDKManager {
	private static final SDKManager instance = new SDKManager();
	/**
	 * Copy-on-write lets listeners be added or removed while another thread iterates to notify
	 * them.
	 */
	private final Set<CallBackListener> listeners = new CopyOnWriteArraySet<CallBackListener>();
	private final EngineType engineType = new EngineType();
	private Application application;
	private Activity activity;
	private DWBConfigInfo config;
	private Contacts contacts;

	public static SDKManager get() {
		return instance;
	}

	public static SDKManager getInstance() {
		return instance;
	}

	/**
	 * The first call of the application's process reads the config and starts the link.
	 */
	public void init(Activity act) {
		activity = act;
		if (act.getApplication() != application) {
			application = act.getApplication();
			// Listeners from an earlier application are dropped, and a new Contacts opens a new
			// server socket.
			listeners.clear();
			config = new DWBConfigInfo(act);
			contacts = new Contacts();
			// Each connectivity change is rebroadcast as the splash refresh action.
			application.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					context.sendBroadcast(new Intent(RuYouSplashActivity.SPLASH_REFRESH));
				}
			}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public DWBConfigInfo getConfig() {
		return config;
	}

	public Contacts getContacts() {
		return contacts;
	}

	public EngineType getEngineType() {
		return engineType;
	}

	public Set<CallBackListener> getListeners() {
		return listeners;
	}

	public boolean isTV() {
		// True only when the current configuration's UI mode type is television.
		return (activity.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	public boolean canDoubleClick() {
		return config.dwb_double_back == 1;
	}

	public void runOnUi(Runnable r) {
		activity.runOnUiThread(r);
	}
}
