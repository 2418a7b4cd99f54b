/*
 * Lifecycle, exit, more-games, UI and music-setting hooks a channel adapter provides, each given a
 * Context; exit reports through SFGameExitListener.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;

import com.belsanex.cn.ganga.offline.helper.SFGameExitListener;

public interface SFBasicAdapter {
	void onInit(Context context);

	void viewMoreGames(Context context);

	void onExit(Context context, SFGameExitListener listener);

	void onDestroy(Context context);

	void onPause(Context context);

	void onResume(Context context);

	void showUI(Context context);

	boolean isMusicEnabled(Context context);
}
