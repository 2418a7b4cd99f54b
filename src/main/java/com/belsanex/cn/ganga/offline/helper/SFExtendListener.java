/*
 * Receives the string an extension request answers with.
 */
package com.belsanex.cn.ganga.offline.helper;

public interface SFExtendListener {
	void onCallBack(String data);
}
