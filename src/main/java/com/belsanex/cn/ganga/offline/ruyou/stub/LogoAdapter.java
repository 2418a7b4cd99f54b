/*
 * Supplies no logo animation: getAnimationView returns null for every input and never invokes the
 * callback.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

import android.content.Context;
import android.view.View;

import com.belsanex.cn.ganga.offline.basic.SFAnimationCompleteCallback;
import com.belsanex.cn.ganga.offline.basic.SFILogoAdapter;

public final class LogoAdapter implements SFILogoAdapter {

	@Override
	public final View getAnimationView(final Context context, final boolean isSmall,
			final SFAnimationCompleteCallback callback) {
		return null;
	}

}
