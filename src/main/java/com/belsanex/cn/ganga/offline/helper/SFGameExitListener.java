/*
 * Receives a flag saying whether the game exits.
 */
package com.belsanex.cn.ganga.offline.helper;

public interface SFGameExitListener {
	void onGameExit(boolean isGameExit);
}
