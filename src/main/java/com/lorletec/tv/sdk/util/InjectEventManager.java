/*
 * Builds single-pointer MotionEvents and dispatches them to the current activity on the UI thread,
 * sharing one down time across a gesture.
 */
package com.lorletec.tv.sdk.util;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.lorletec.tv.sdk.core.manager.SDKManager;

/**
 * Puts touches into the current activity, on the UI thread.
 */
public class InjectEventManager {
	private static final InjectEventManager instance = new InjectEventManager();
	private long downTime;

	public static InjectEventManager getInstance() {
		return instance;
	}

	public void injectEvent(final int action, final float x, final float y, final int source) {
		SDKManager.get().runOnUi(() -> {
			long now = SystemClock.uptimeMillis();
			if (action == MotionEvent.ACTION_DOWN) {
				// Later moves and the up reuse this down time, so events of one gesture match.
				downTime = now;
			}
			MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
			event.setSource(source);
			SDKManager.get().getActivity().dispatchTouchEvent(event);
			event.recycle();
		});
	}

	public void mouseClick(float x, float y) {
		// Both posts run in order on the UI thread, giving a down then an up at one point.
		injectEvent(MotionEvent.ACTION_DOWN, x, y, InputDevice.SOURCE_TOUCHSCREEN);
		injectEvent(MotionEvent.ACTION_UP, x, y, InputDevice.SOURCE_TOUCHSCREEN);
	}
}
