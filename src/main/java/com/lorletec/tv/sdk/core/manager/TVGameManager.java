package com.lorletec.tv.sdk.core.manager;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.lorletec.tv.sdk.core.RuYouSDK;
import com.lorletec.tv.sdk.view.FlyMouseView;

/**
 * The game on the TV: its window's size, the back key and what the phone's keys and stick do.
 */
public class TVGameManager {
	private static TVGameManager instance;
	private FlyMouseView flyMouseView;
	private long lastBackTime;

	public static synchronized TVGameManager getInstance() {
		if (instance == null) {
			instance = new TVGameManager();
		}
		return instance;
	}

	private View window() {
		return SDKManager.get().getActivity().getWindow().getDecorView();
	}

	public int getGameWidth() {
		return window().getWidth();
	}

	public int getGameHeight() {
		return window().getHeight();
	}

	/**
	 * The phone sends offsets in a 1920x1080 frame.
	 */
	public float getScaleWidth() {
		return getGameWidth() / 1920f;
	}

	public float getScaleHeight() {
		return getGameHeight() / 1080f;
	}

	/**
	 * With double back on, a second press within 2 s finishes the activity; otherwise the first does.
	 */
	public boolean onBackPress() {
		long now = SystemClock.uptimeMillis();
		if (SDKManager.get().canDoubleClick() && (lastBackTime == 0 || now - lastBackTime > 2000)) {
			lastBackTime = now;
			RuYouSDK.showToast("再按一次退出");
		} else {
			SDKManager.get().getActivity().finish();
		}
		return true;
	}

	void onKey(int code, int action) {
		if (code != KeyEvent.KEYCODE_BACK) {
			SDKManager.get().getActivity().dispatchKeyEvent(new KeyEvent(action, code));
		} else if (action == KeyEvent.ACTION_DOWN) {
			onBackPress();
		}
	}

	private FlyMouseView mouse() {
		if (flyMouseView == null) {
			flyMouseView = new FlyMouseView();
		}
		return flyMouseView;
	}

	void onMode(int type) {
		if (type == 1) {
			mouse().getHandler().sendEmptyMessage(2);
		} else {
			mouse().removeMouseView();
		}
	}

	void onMouse(int action, float x, float y, int type) {
		switch (action) {
		case 0:
			mouse().moveScroll(x, y, type);
			break;
		case 4:
			mouse().moveTo((int) x, (int) y);
			break;
		case 5:
		case 6:
			mouse().setFlagMoveScroll(action, type);
			break;
		case 1:
		case 2:
		case 3:
			mouse().flyMouseEvent(action);
			if (action == 1) {
				mouse().mouseClick();
			}
			break;
		}
	}
}
