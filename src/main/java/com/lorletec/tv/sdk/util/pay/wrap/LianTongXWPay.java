/*
 * Wraps a TV payment SDK so that a pay request initializes that SDK once and then starts a payment
 * whose outcome comes back through a main-thread Handler. pay() hops onto the UI thread and checks
 * the static init flag. When the flag is false it runs init(), whose success callback sets the
 * flag and calls pay() again. When the flag is true it runs realPay(), which picks the TV or phone
 * path. On the TV path, the SDK call and a background upload of the order details run at the same
 * time.
 */
package com.lorletec.tv.sdk.util.pay.wrap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tvpay.listener.IWCPayInitCallBack;
import com.tvpay.sdk.SdkManager;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LianTongXWPay extends BasePay {

	/**
	 * Static, so it is shared by every instance: after one successful init, later orders skip
	 * straight to realPay(); a failed init leaves it false so the next pay() tries again.
	 */
	private static boolean hasInitOK=false;
		
	public LianTongXWPay(Map<String, String> extraInfoMap, JSONObject extrasData) {
		
		super(extraInfoMap, extrasData);
	}
	/**
	 * Receives the SDK's payment outcome on the main looper and maps msg.arg1 onto payResult
	 * codes: 0 reports 1, 1 reports 0, 2 reports 2; any other arg1 reports nothing.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){  
		  

        @Override  

        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
           
            DWBLOG.e("msg.arg1="+msg.arg1);  
            switch(msg.arg1)
            {  
                case 0:
                    payResult(1);
                    break;
            
                case 1:  
                    payResult(0);
                    break;  
                
                case 2:
                    payResult(2);
                    break;
            }  

  
        }

    };  
	/**
	 * 入口方法
	 */
	@Override
	public void pay() {
		SDKManager.get().runOnUi(new Runnable(){

			@Override
			public void run() {
				if(!hasInitOK)
					init();
				else
				{
					realPay();
				}
				
			}
			
		});
		
		
	}

	/**
	 * 初始化之后才能 支付
	 */
	private void init() {

		SdkManager.init(SDKManager.get().getActivity(), new IWCPayInitCallBack(){
			@Override
			public void onInitFinish(int code, String msg) {
				// Only the literal message "suc" counts as success; the numeric code is only
				// logged, and every other message reports payResult(1).
				if("suc".equals(msg)){
					hasInitOK=true;
					pay();
				}else{
					payResult(1);
				}
				DWBLOG.e("onInitFinish:code="+code+",msg="+msg);
			}
			 
		 });
		 
	}
	private void realPay()
	{
		
		if(isTV())
		{
			tvChannelPay();
		}
		else
		{
			phoneChannelPay();
		}
	}
	private void tvChannelPay() {
		Activity cxt = SDKManager.get().getActivity();
		// The outcome is delivered later to handler; this call does not return it.
		SdkManager.pay(cxt, "", productName, amount, "",
				"", handler);
		
		
		// Runs beside the SDK call and off the UI thread, so the network post does not block the
		// UI; both "amount" and "subject_price" carry the total amount field.
		new Thread()
		{
			public void run()
			{
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("sys_order_id", sys_order_no);
				param.put("chargingPoint", chargingPoint);
				param.put("amount", String.valueOf(amount));
				param.put("subject_price", String.valueOf(amount));
				param.put("subject_name", productName);
				String data = PostDataHandleUtil.createData("xiaowo_pay", param);
				NativeHelper.postData(data);
			}
		}.start();
	}
	private void phoneChannelPay() {
		// The phone path starts no payment and reports the same code 1 that a failed init reports.
		payResult(1);
	}

}
