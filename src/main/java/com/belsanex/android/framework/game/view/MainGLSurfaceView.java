/*
 * Runs native engine code in an OpenGL ES 2 view: the renderer passes surface creation, size
 * changes and frames to the natives, then sleeps to hold the rate in AndroidHelper.mGameFps. Touch
 * and key handlers copy what they need on the UI thread and queue the native call onto the GL
 * thread, so this view calls its natives only on the render thread.
 */
package com.belsanex.android.framework.game.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belsanex.android.framework.game.AndroidHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GLES 2 view: sizes, frames, touches and keys are handed to the engine on the GL thread.
 */
public class MainGLSurfaceView extends GLSurfaceView {

	private static native void nativeInit();

	private static native void nativeResize(int width, int height);

	private static native void nativeRender();

	private static native void nativeTouch(int action, int pointerId, float x, float y);

	private static native void nativeKey(int keyCode, int action);

	public MainGLSurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				nativeInit();
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				nativeResize(width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				long start = SystemClock.uptimeMillis();
				nativeRender();
				// Paces frames at the engine's chosen rate.
				long wait = 1000 / AndroidHelper.mGameFps - (SystemClock.uptimeMillis() - start);
				// At 60 fps the integer budget is 1000/60 = 16 ms, so a 10 ms frame waits 6 ms; a
				// frame over budget skips the sleep.
				if (wait > 0) {
					AndroidHelper.sleep(wait);
				}
			}
		});
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Copied now, because the event may be recycled before the GL thread runs the queued call.
		final int index = event.getActionIndex();
		final int action = event.getActionMasked();
		final int id = event.getPointerId(index);
		final float x = event.getX(index);
		final float y = event.getY(index);
		queueEvent(() -> nativeTouch(action, id, x, y));
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		queueEvent(() -> nativeKey(keyCode, KeyEvent.ACTION_DOWN));
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		queueEvent(() -> nativeKey(keyCode, KeyEvent.ACTION_UP));
		return true;
	}
}
