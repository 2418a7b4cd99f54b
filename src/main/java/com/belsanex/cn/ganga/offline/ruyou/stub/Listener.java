package com.belsanex.cn.ganga.offline.ruyou.stub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belsanex.cn.ganga.offline.helper.SFExtendListener;
import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;
import com.lorletec.tv.sdk.callback.PayOnUICallBackListener;
import com.lorletec.tv.sdk.core.RuYouSDK;

/**
 * Registered with RuYouSDK as the callback listener. Login state and the pay and extend listeners
 * are static, so every instance shares them.
 */
public class Listener extends Activity implements PayOnUICallBackListener {
    private static final String TAG = "ruyou";
    /**
     * Package-visible so PayResultTask can read it. It stays null until PayAdapter.pay sets it,
     * and PayResultTask checks for null before each use.
     */
    static SFIPayResultListener payCallbackResult;
    private Context mActivity;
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
    public void onOperateType(int arg0) {
    }

    public static void setPayCallbackResult(SFIPayResultListener listener) {
        payCallbackResult = listener;
    }

    public void setContext(Context context) {
        mActivity = context;
    }


    @Override
    public void onConnect(boolean b) {
        Log.e(TAG, "onConnect Flag= " + b);
        RuYouSDK.showToast(b ? "手柄连接成功" : "手柄断开连接");
    }

    @Override
    public void onError(String s) {
        Log.e(TAG, "onError error= " + s);
        RuYouSDK.showToast("错误信息：" + s);
    }

    @Override
    public void onInputRequest(String s, String s1) {
        Log.e(TAG, "onInputRequest msg= " + s + ", data= " + s1);
        if (expandCallbackResult != null) {
            expandCallbackResult.onCallBack(s1);
        }
    }

    @Override
    public void onKeyCode(int i, int i1) {
        Log.e(TAG, "onKeyCode code= " + i + ", action= " + i1);
    }

    @Override
    public void onLogin(String s, String s1) {
        Log.e(TAG, "login uid " + s1);
        // PayAdapter.pay only starts a payment while this flag is true.
        isLogin = true;
        Log.e(TAG, "islogin " + isLogin);
    }

    @Override
    public void onLogout(String s) {
        Log.e(TAG, "logout");
        isLogin = false;
    }

    @Override
    public void onPayResult(String s, String s1, int i, int i1, int i2, String s2, String s3, String s4, final int i3, final String s5) {
        // new Handler() binds to the calling thread's Looper, so this callback must arrive on a
        // thread that has one. The result task runs there later, with only the message and status
        // code passed on.
        Handler handler = new Handler();
        handler.post(new PayResultTask(this, s5, i3));
    }

    @Override
    public void onPostData(String s) {

    }

    public static void setExpandCallbackResult(SFExtendListener listener){
        expandCallbackResult = listener;
    }
}
