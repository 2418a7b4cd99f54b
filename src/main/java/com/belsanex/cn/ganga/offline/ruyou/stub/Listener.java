/*
 * Receives every RuYou SDK callback and keeps static state that other classes read. Login
 * callbacks flip isLogin, which PayAdapter consults before paying. Pay results are handed to a
 * PayResultTask posted on a Handler, and that task reaches the pay listener stored here by
 * PayAdapter. Text-input results are forwarded to the listener stored by SFExpandAdapter.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belsanex.cn.ganga.offline.helper.SFExtendListener;
import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;
import com.lorletec.tv.sdk.callback.PayOnUICallBackListener;
import com.lorletec.tv.sdk.core.RuYouSDK;

public class Listener extends Activity implements PayOnUICallBackListener {
    private static final String TAG = "ruyou";
    /**
     * Package-private so PayResultTask can read it; each PayAdapter.pay call overwrites it, so
     * only the latest caller hears the result.
     */
    static SFIPayResultListener payCallbackResult;
    private Context mContext;
    /**
     * Set true by onLogin and false by onLogout.
     */
    public static boolean isLogin = false;
    private static int uuid;
    private static SFExtendListener expandCallbackResult;

    public static boolean checkLogin() {
        return isLogin;
    }

    public static void setLoginState(boolean isLogin) {
        Listener.isLogin = isLogin;
    }

    public static int getUuid() {
        return uuid;
    }

    @Override
    @Deprecated
    public void onOperateType(int type) {
    }

    public static void setPayCallbackResult(SFIPayResultListener listener) {
        payCallbackResult = listener;
    }

    public void setContext(Context context) {
        mContext = context;
    }


    @Override
    public void onConnect(boolean flag) {
        Log.e(TAG, "onConnect Flag= " + flag);
        // The toast text depends on the flag: one message for a connected controller, another for
        // a disconnected one.
        RuYouSDK.showToast(flag ? "手柄连接成功" : "手柄断开连接");
    }

    @Override
    public void onError(String error) {
        Log.e(TAG, "onError error= " + error);
        RuYouSDK.showToast("错误信息：" + error);
    }

    @Override
    public void onInputRequest(String msg, String data) {
        Log.e(TAG, "onInputRequest msg= " + msg + ", data= " + data);
        // Input results are dropped if SFExpandAdapter has not registered a listener.
        if (expandCallbackResult != null) {
            expandCallbackResult.onCallBack(data);
        }
    }

    @Override
    public void onKeyCode(int code, int action) {
        Log.e(TAG, "onKeyCode code= " + code + ", action= " + action);
    }

    @Override
    public void onLogin(String token, String uid) {
        Log.e(TAG, "login uid " + uid);
        isLogin = true;
        Log.e(TAG, "islogin " + isLogin);
    }

    @Override
    public void onLogout(String token) {
        Log.e(TAG, "logout");
        isLogin = false;
    }

    @Override
    public void onPayResult(String userId, String productName, int money, int productCount, int unitPrice,
            String orderId, String callback, String custom, final int returnCode, final String msg) {
        // new Handler() binds to the calling thread's Looper, so this callback must arrive on a
        // thread that has one, or the constructor throws RuntimeException.
        Handler handler = new Handler();
        // Only returnCode and msg are passed on; the order and product fields are not used.
        handler.post(new PayResultTask(this, msg, returnCode));
    }

    @Override
    public void onPostData(String info) {

    }

    public static void setExpandCallbackResult(SFExtendListener listener){
        expandCallbackResult = listener;
    }
}
