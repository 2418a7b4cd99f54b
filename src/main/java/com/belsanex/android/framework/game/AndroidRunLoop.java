/*
 * Lets native code schedule callbacks, each named by a long address, onto the GL rendering thread
 * or onto dedicated looper threads. createNewHander starts a looper thread and waits until its
 * Handler exists. postMessage routes an address to a Handler, and when it fires, onSchedule hands
 * the address back to native code. For the main Handler, immediate posts go straight to the
 * GLSurfaceView queue, and delayed ones wait on the main looper before being queued there, so
 * bindGLView must run before posting to it.
 */
package com.belsanex.android.framework.game;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class AndroidRunLoop {
    /**
     * Shared by both Handler kinds; any other message code is ignored.
     */
    static final int RunLoopMsg = 0xff;
    static Handler mMainHandler;

    static{
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RunLoopMsg: {
                        // Delayed main posts finish here: the delay passes on the UI thread, then
                        // the callback runs on the GL thread.
                        mGLSurfaceView.queueEvent(new RunLoopRunnable((Long) msg.obj));
                        break;
                    }
                }
            }
        };
    }

    public static class RunLoopRunnable implements Runnable {
        RunLoopRunnable(long cb_addr) {
            mCBAddr = cb_addr;
        }

        @Override
        public void run() {
            // The first callback on the GL thread records its id; until then getThreadID returns
            // -1 for the main Handler.
            if (mGLThreadid < 0) {
                mGLThreadid = Thread.currentThread().getId();
            }
            onSchedule(mCBAddr);
        }

        long mCBAddr = 0;
    }

    @SuppressLint("HandlerLeak")
    static class CustomThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();

            handler = new Handler(Looper.myLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case RunLoopMsg: {
                            onSchedule((Long) msg.obj);
                            break;
                        }
                    }
                }
            };

            Looper.loop();
        }

        /**
         * volatile so the busy-wait in createNewHander sees the Handler as soon as the new thread
         * assigns it.
         */
        volatile Handler handler = null;

        boolean inited() {
            return handler != null;
        }
    }

    static GLSurfaceView mGLSurfaceView;
    public static void bindGLView(GLSurfaceView glView) {
        mGLSurfaceView = glView;
    }

    public static native void onSchedule(long cbAddr);

    static long mGLThreadid = -1;

    public static Handler createNewHander() {
        CustomThread thread = new CustomThread();
        thread.start();

        // Polls in 1 ms sleeps until the new thread has built its Looper and Handler.
        while (!thread.inited()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.e("runloop", "t:" + Thread.currentThread().getId() + " createNewHander t: " + thread.getId() + " handler t:" + thread.handler.getLooper().getThread().getId() );
        return thread.handler;
    }

    static void exitLoop(Handler handler) {
        // The main looper is never quit; only looper threads made by createNewHander end here.
        if (handler != mMainHandler) {
            handler.getLooper().quit();
        }
    }

    public static void postMessage(Handler handler, int delay, long cb_addr) {
        if (handler == mMainHandler) {
            if (delay == 0) {
                mGLSurfaceView.queueEvent(new RunLoopRunnable(cb_addr));
                Log.e("runloop", "post to main " + Thread.currentThread().getId() + " -> " + mGLThreadid );
            } else {
                handler.sendMessageDelayed(handler.obtainMessage(RunLoopMsg, cb_addr), delay);
                Log.e("runloop", "!!! post to main " + Thread.currentThread().getId() + " -> " + mGLThreadid + "delay: " + delay);
            }
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(RunLoopMsg, cb_addr), delay);
            Log.e("runloop", "post to other: " + Thread.currentThread().getId() + " -> " + handler.getLooper().getThread().getId() + " delay" + delay);
        }
    }

    public static Handler getCurrentHandler() {
        Thread curThread = Thread.currentThread();
        // Threads from createNewHander get their own Handler; every other thread, the GL thread
        // included, gets the main Handler.
        if (curThread instanceof CustomThread) {
            return ((CustomThread) curThread).handler;
        }

        return mMainHandler;
    }

    public static Handler getMainHandler() {
        return mMainHandler;
    }

    static long getMainThreadID() {
        return Looper.getMainLooper().getThread().getId();
    }

    static long getThreadId() {
        return Thread.currentThread().getId();
    }

    static long getThreadID(Handler handler) {
        return (handler == mMainHandler) ? mGLThreadid : handler.getLooper().getThread().getId();
    }
}
