/*
 * Draws a cursor image in its own small overlay window and moves it inside the game area from
 * joystick offsets, absolute positions or scroll input, and injects clicks and drags at its
 * position. cpx/cpy hold the current cursor point, and positionx/positiony hold the anchor that
 * joystick offsets are added to. Every movement clamps the point to [0, gameWidth - iconHeight] by
 * [0, gameHeight - iconHeight], sets mParams and then posts message 0 so that UIHandler applies
 * the layout on the main thread. Messages 1 and 2 remove the window and add it again through the
 * same handler.
 */
package com.lorletec.tv.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.DensityUtil;
import com.lorletec.tv.sdk.util.InjectEventManager;
import com.lorletec.tv.sdk.util.ResManager;

import java.lang.ref.SoftReference;

@SuppressLint("Recycle")
public class FlyMouseView {
	
	
	/**
	 * Soft reference so the cursor bitmap can be reclaimed under memory pressure; getMouseBitmap
	 * reloads it from assets when it has been cleared.
	 */
	private SoftReference<Bitmap> mouseReference;
	private static final String RUYOU_MOUSE = "ruyou_mouse.png";
	private float cpx,cpy;
	private float pressx,pressy;
	private float scrx,scry;
	private float x,y;
	
	private KeyView mMouseView = null;
	private WindowManager mWM;
	private WindowManager.LayoutParams mParams;
	private int iconHeight;
	private float positionx,positiony;  //悬浮窗位置
	/**
	 * True between middle-key press (5) and release (6); while set, scroll input drags instead of
	 * moving the cursor.
	 */
	private boolean instrdown = false;
	TVGameManager tvGM= TVGameManager.getInstance();
	boolean hasAdd=false;
	private UIHandler handler;
	
	public FlyMouseView(){
		handler=new UIHandler(Looper.getMainLooper());
		
	}

	/**
	 * The view is created only once, and only then is the cursor centered in the game area; later
	 * calls keep the last cpx/cpy but rebuild the window params.
	 */
	private void initRes(Activity activity){
		if(null == mMouseView){
			mMouseView = new KeyView(activity);
				
			cpx = tvGM.getGameWidth() / 2f;
			cpy = tvGM.getGameHeight() / 2f;
		}
			
		mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		mParams = new WindowManager.LayoutParams();
		
		Context tx = SDKManager.getInstance().getActivity().getApplicationContext();
		iconHeight = mParams.height = DensityUtil.dip2px(tx, 40f);
		// iconHeight is half of the 40dp window size and is the margin used by every clamp; e.g.
		// at 80px for 40dp, iconHeight is 40, so on a 1920-wide game x is capped at 1880.
		iconHeight = iconHeight/2;
		mParams.width = mParams.height;
		// Without FLAG_NOT_FOCUSABLE the overlay can take key focus, so KeyView sees the back key;
		// otherwise key input goes to the window beneath.
		if (SDKManager.get().canDoubleClick()){
			mParams.flags =  WindowManager.LayoutParams.FLAG_FULLSCREEN   
					|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS  
					|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}else{
			mParams.flags =  WindowManager.LayoutParams.FLAG_FULLSCREEN   
					|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS  
					|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.x = (int)cpx;
		mParams.y = (int)cpy;
	}
	public void addToWindow(Activity activity){
		// Removes any earlier copy first, so the view is never added twice. On the very first call
		// mWM is still null and the resulting exception is caught and logged.
		removeMouseViewRightNow();
		initRes(activity);
		try {
			
			// Resets the anchor to the current cursor so that later joystick offsets start from
			// where the cursor is shown.
			positionx = mParams.x = (int)cpx;
			positiony = mParams.y = (int)cpy;
			mWM.addView(mMouseView,mParams);
			hasAdd=true;
			Bitmap bmp = getMouseBitmap(activity);
			if (null != bmp){
					
				mMouseView.setImageBitmap(bmp);
			}
					
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	public void removeMouseViewRightNow(){		
		try {
			
			// Exceptions are swallowed, so calling this when the view is not attached only logs.
			mWM.removeViewImmediate(mMouseView);	
			hasAdd=false;
		} catch (Exception e) {
			DWBLOG.e("removeViewImmediate err.");
		}
	}
	
			
	/**
	 * Returns the cached bitmap when the soft reference still holds one; otherwise it decodes the
	 * asset again and caches it, and returns null if the asset cannot be loaded.
	 */
	private Bitmap getMouseBitmap(Context context){
		Bitmap bmp;
					
		if (null != mouseReference){
			bmp = mouseReference.get();
			if (null != bmp){
				return bmp;
			}
		}
		bmp = ResManager.get().getBitmapFromAssets(context, RUYOU_MOUSE);
		if (null != bmp){
				
			mouseReference = new SoftReference<Bitmap>(bmp);
			bmp = mouseReference.get();
		}
		return bmp;
	}
			
	/**
	 * 
	 * @param action 按鼠标左、中、右键时判断
	 */
	public void flyMouseEvent(int action){
		// Fixes the current cursor point as the new anchor and ends any middle-key drag.
		updateFlyMouseXY();
		instrdown = false;
	}
	 
	/**
	 * Uses the same clamp as flyMouseMove but writes the result into the anchor, not into cpx/cpy.
	 */
	private void updateFlyMouseXY(){
		positionx = cpx;
		positiony = cpy;
					
		if(positionx < 0){
			if (positiony < 0){
				positionx = 0;
				positiony = 0;
			}else if (positiony > tvGM.getGameHeight() - iconHeight){
				positionx = 0;
				positiony = tvGM.getGameHeight() - iconHeight ;
			}else{
				positionx = 0;
			}
		}else if (positionx > tvGM.getGameWidth() - iconHeight){
			if (positiony < 0 ){
				positionx = tvGM.getGameWidth() - iconHeight ;
				positiony = 0;
			}else if (positiony > tvGM.getGameHeight() - iconHeight){
				positionx = tvGM.getGameWidth() - iconHeight ;
				positiony = tvGM.getGameHeight() - iconHeight ;
			}else {
				positionx = tvGM.getGameWidth() - iconHeight;
			}
		}else{
			if (positiony < 0){
				positiony = 0;
			}else if (positiony > tvGM.getGameHeight() - iconHeight){
				positiony = tvGM.getGameHeight() - iconHeight;
			}	
		}
		handler.sendEmptyMessage(0);
	}
				
	/**
	 * 
	 * @param x相对于中心的滚动
	 * @param y相对于中心的滚动
	 */
	public void moveScroll(float x,float y,int type){
		scrx = x;
		scry = y;
		if (instrdown){
			// Drag target is the cursor point plus the scroll offset; scrx/scry are kept so that
			// the later ACTION_UP lands at the same place.
			float toX = cpx + scrx;
			float toY = cpy + scry;
			InjectEventManager.getInstance().injectEvent(
					MotionEvent.ACTION_MOVE, toX, toY, type);
	
		}else
		{
			flyMouseMove(x,y);
		}
	}
	
	/**
	 * 飞镖移动
	 */
	public void moveTo(int x,int y){
			
		// Sets the anchor in game coordinates and moves with a zero offset, so the cursor lands
		// exactly there after clamping.
		positionx = tvGM.getScaleWidth() * x;
		positiony = tvGM.getScaleHeight() * y;
		flyMouseMove(0,0);

	}
			
	/**
	 * 飞镖 移动 逻辑
	 *@param x 摇杆距离中心x轴坐标
	 *@param y 摇杆距离中心y轴坐标
	 */
	private void flyMouseMove(float x, float y)
	{
	
				
		// The offset is scaled and added to the anchor, not to the last cursor point, so holding
		// the stick at the same offset keeps the cursor still; e.g. anchor 1850 with a scaled
		// offset of 50 gives 1900, which is clamped to gameWidth - iconHeight.
		pressx = tvGM.getScaleWidth() * x;
		pressy = tvGM.getScaleHeight() * y;
					
		cpx = positionx + pressx;
		cpy = positiony + pressy;

		if(cpx < 0){
			if (cpy < 0){
				cpx = 0;
				cpy = 0;
			}else if (cpy > tvGM.getGameHeight() - iconHeight){
				cpx = 0;
				cpy = tvGM.getGameHeight() - iconHeight ;
			}else{
				cpx = 0;
			}
		}else if (cpx > tvGM.getGameWidth() - iconHeight){
			if (cpy < 0 ){
				cpx = tvGM.getGameWidth() - iconHeight ;
				cpy = 0;
			}else if (cpy > tvGM.getGameHeight() - iconHeight){
				cpx = tvGM.getGameWidth() - iconHeight ;
				cpy = tvGM.getGameHeight() - iconHeight ;
			}else {
				cpx = tvGM.getGameWidth() - iconHeight;
			}
		}else{
			if (cpy < 0){
				cpy = 0;
			}else if (cpy > tvGM.getGameHeight() - iconHeight){
				cpy = tvGM.getGameHeight() - iconHeight;
			}	
		}

		mParams.x = (int) cpx;
		mParams.y = (int) cpy;

		handler.sendEmptyMessage(0);

	}
	
	/**
	 * 鼠标模式点击事件
	 */
	public void mouseClick(){
		x = cpx;
		y = cpy;
		// The click goes 2px up and left of the cursor point, floored at 0; e.g. (100, 50) clicks
		// at (98, 48). A point beyond the game edge is pulled back to edge - iconHeight - 2.
		if (x <= 2 && x >= 0){
			if (y <= 2 ){
				x = 0;
				y = 0;
			}else if (y <= tvGM.getGameHeight() && y > 2){
				x= 0;
				y = y - 2;
			}else if(y > tvGM.getGameHeight()){
				x= 0;
				y = tvGM.getGameHeight() - iconHeight - 2;
			}

		}else if (x <= tvGM.getGameWidth() && x > 2){
			if (y <= 2){
				x = x - 2;
				y =  0;
			}else if (y < tvGM.getGameHeight() && y > 2){
				x = x - 2;
				y = y - 2;
			}else if(y > tvGM.getGameHeight()){
				x = x - 2;
				y = tvGM.getGameHeight() - iconHeight - 2;
			}
		}else if(x > tvGM.getGameWidth()){
			if (y <= 2){
				x = tvGM.getGameWidth() - iconHeight - 2;
				y = 0;
			}else if (y < tvGM.getGameHeight() && y > 2){
				x = tvGM.getGameWidth() - iconHeight - 2;
				y = y - 2;
			}else if(y > tvGM.getGameHeight()){
				x = tvGM.getGameWidth() - iconHeight - 2;
				y = tvGM.getGameHeight() - iconHeight - 2;
			}
		}
		InjectEventManager.getInstance().mouseClick(x,y);
	}
	
	/**
	 * 摇杆滚动
	 * @param action 5 按下中键, 6 松开中键
	 */
	public void setFlagMoveScroll(int action,int type){
		if (action == 5){
			instrdown = true;
			// Press starts 15px up and left of the cursor, while moves and the release use the
			// cursor plus scroll offset.
			float x = cpx - 15;
			float y = cpy - 15;
			InjectEventManager.getInstance().injectEvent(MotionEvent.ACTION_DOWN, x, 
					y, type);
		}else if(action == 6){
			instrdown = false;
			InjectEventManager.getInstance().injectEvent(MotionEvent.ACTION_UP, cpx + scrx, 
					cpy + scry, type);
		}
	}
		
	/**
	 * Exposed so other code can post 0 (relayout), 1 (remove) or 2 (re-add) to run on the main
	 * thread.
	 */
	public UIHandler getHandler(){
		return handler;
	}
	public class UIHandler extends Handler{
		public UIHandler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					
					// Window changes must run on the thread that owns the view, which is why every
					// move goes through this message.
					mWM.updateViewLayout(mMouseView, mParams);
				} catch (Exception e) {
					DWBLOG.e("updateViewLayout:"+e.getMessage());
				}
				break;
			case 1:
				removeMouseViewRightNow();
				break;
			case 2:
				addToWindow(SDKManager.get().getActivity());
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Removal is only queued on the main thread, and the return value is always false.
	 */
	public boolean removeMouseView(){
		handler.sendEmptyMessage(1);
		return false;
	}


}
