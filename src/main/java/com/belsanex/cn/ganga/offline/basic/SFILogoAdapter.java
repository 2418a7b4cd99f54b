/*
 * Supplies a logo animation view, small or full, with a completion callback.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;
import android.view.View;

public interface SFILogoAdapter {
	View getAnimationView(Context context, boolean isSmall, SFAnimationCompleteCallback callback);
}
