/*
 * Shows an image that sends a back-key press to TVGameManager.onBackPress() and uses that result
 * to decide whether the key is consumed; every other key keeps the default handling.
 */
package com.lorletec.tv.sdk.view;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lorletec.tv.sdk.core.manager.TVGameManager;

public class KeyView extends ImageView {

	public KeyView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Only ACTION_DOWN is intercepted; the matching ACTION_UP falls through to the default
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return TVGameManager.getInstance().onBackPress();
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
