package com.belsanex.android.framework.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belsanex.android.framework.game.view.MainGLSurfaceView;

/**
 * Hosts the engine's GL view; events for the engine go to the GL thread, UI work to the main thread.
 */
public class BaseGameActivity extends Activity {
	private MainGLSurfaceView glView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new MainGLSurfaceView(this);
		setContentView(glView);
		glView.requestFocus();
		AndroidRunLoop.bindGLView(glView);
		AndroidHelper.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}

	public void queueEvent(Runnable r) {
		glView.queueEvent(r);
	}

	public void postEventInMain(Runnable r, int delayMs) {
		mainHandler.postDelayed(r, delayMs);
	}
}
