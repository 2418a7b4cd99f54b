/*
 * Creates a channel's basic, pay and logo adapters, and reports an id and a type.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;

public interface SFIAdapterFactory {
	SFBasicAdapter createBasicAdapter(Context activity, String bundle);

	SFPayAdapter createPayAdapter(Context activity, String bundle);

	SFILogoAdapter createLogoAdapter(Context activity, String bundle);

	long getId();

	int getType();
}
