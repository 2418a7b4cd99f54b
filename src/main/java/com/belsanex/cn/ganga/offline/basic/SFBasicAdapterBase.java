package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;

/**
 * Lifecycle defaults for channel adapters: nothing to do.
 */
public abstract class SFBasicAdapterBase implements SFBasicAdapter {
	@Override
	public void onInit(Context context) {
	}

	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}
}
