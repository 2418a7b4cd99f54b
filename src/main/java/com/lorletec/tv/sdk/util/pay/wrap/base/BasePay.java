/*
 * Holds one order's fields, filled from a string map and a JSON object, and gives subclasses
 * shared helpers to report results. Subclasses override pay() and call payResult() or
 * onPayResult() when the outcome is known; pay() does nothing here.
 */
package com.lorletec.tv.sdk.util.pay.wrap.base;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import java.util.Map;

import org.json.JSONObject;

public class BasePay {
	public String productName;
	public String user_id;
	public int amount;
	public int count;
	public int subjectPrice;
	public String cpOrderId;
	public String custom;
	public String notifyUrl;
	public String sys_order_no;
	public  String payType;
	public String chargingPoint;
	public boolean needNotify = false;
	
	/**
	 * Integer.parseInt throws NumberFormatException when "amount", "subjectNum" or "subjectPrice"
	 * is missing or not numeric, so construction fails on such input; the JSON fields use opt*
	 * getters and fall back to "" or false when absent.
	 */
	public BasePay(Map<String, String> extraInfoMap, JSONObject data) {				
		productName = extraInfoMap.get("subject");
		amount = Integer.parseInt(extraInfoMap.get("amount")) ;
		user_id = extraInfoMap.get("personalUserUuid");
		count = Integer.parseInt(extraInfoMap.get("subjectNum"));
		subjectPrice =Integer.parseInt(extraInfoMap.get("subjectPrice"));
		cpOrderId =extraInfoMap.get("cpOrderId");
		custom =extraInfoMap.get("custom");	
		notifyUrl = extraInfoMap.get("notifyUrl");
		
		sys_order_no=data.optString("sys_order_number");
		chargingPoint=data.optString("chargingPoint");
		payType=data.optString("pay_type");
		needNotify=data.optBoolean("needNotify");
	}
	public boolean isTV() {
		return SDKManager.get().isTV();
	}
	/**
	 * Hands only the numeric code to PayUtil, while onPayResult passes the full order details to
	 * the engine.
	 */
	public void payResult(int result)
	{
		PayUtil.onPayResult(result);
		
	}
	public void submitPayResult(int result)
	{
	}
	/**
	 * Forwards every order field plus the caller's code and message to the current engine type.
	 */
	public void onPayResult(int suc,String msg){
		SDKManager.get().getEngineType().onPayResult(user_id,productName,amount,count,subjectPrice,cpOrderId,notifyUrl, 
				custom, suc,msg);
				
	}
	public void pay(){
		
		
	}


}
