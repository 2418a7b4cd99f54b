/*
 * Takes a Runnable that the implementer runs on a thread it chooses.
 */
package com.belsanex.cn.ganga.offline.basic;

public interface SFActionCallback {
	void callback(Runnable r);
}
