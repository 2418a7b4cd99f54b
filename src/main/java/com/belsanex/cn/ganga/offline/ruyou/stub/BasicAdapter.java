/*
 * Bridges the host framework's lifecycle calls to the RuYou SDK. onInit starts the SDK, registers
 * one shared Listener for all SDK callbacks and asks for a login whose outcome comes back through
 * that Listener. Pause, resume and destroy only delegate to the base class, and the exit,
 * more-games and UI hooks do nothing.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.offline.basic.SFBasicAdapterBase;
import com.belsanex.cn.ganga.offline.helper.SFGameExitListener;
import com.lorletec.tv.sdk.core.RuYouSDK;

public final class BasicAdapter extends SFBasicAdapterBase {
	/**
	 * Shared with PayAdapter, which registers this same instance again before each payment; it is
	 * null until onInit has run.
	 */
	public static Listener listener;
	private static Boolean isExit = false;
	@Override
	public final void onInit(final Context context) {
		super.onInit(context);

        listener = new Listener();
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		RuYouSDK.init((Activity) context);
        RuYouSDK.addDWBCallbackListener(listener);
        Log.e("ruyou", "listener " + listener);
        // The result is reported later through Listener.onLogin or onLogout, which set
        // Listener.isLogin, the flag PayAdapter.pay checks.
        RuYouSDK.login();
	}

	@Override
	public final void viewMoreGames(final Context context) {
	}

	@Override
	public final void onExit(final Context context, final SFGameExitListener listener) {
	}

	@Override
	public final void onDestroy(Context context) {
		super.onDestroy(context);
	}

	@Override
	public final void onPause(final Context context) {
		super.onPause(context);
	}

	@Override
	public final void onResume(final Context context) {
		super.onResume(context);
	}

	@Override
	public final void showUI(final Context context) { 
	}

	@Override
	public final boolean isMusicEnabled(final Context context) {
		// Always reports music as disabled, whatever the context.
		return false;
	}

}
