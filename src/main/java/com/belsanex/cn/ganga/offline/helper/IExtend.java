/*
 * Handles a JSON extension request with a map of extra arguments.
 */
package com.belsanex.cn.ganga.offline.helper;

import android.content.Context;

import java.util.Map;

public interface IExtend {
	String extend(Context context, String json, Map map);
}
