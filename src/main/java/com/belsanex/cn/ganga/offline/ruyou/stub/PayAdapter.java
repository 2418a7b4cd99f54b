/*
 * Drives one payment at a time. pay stores the caller's listener in Listener, makes sure the user
 * is logged in, finds the pay point by id in the loaded config and posts message 1 to a PayHandler
 * on the main looper. That handler calls startPay, which asks the SDK to charge. The SDK result
 * then travels through Listener and PayResultTask back to sendPayResult, which writes and uploads
 * a pay record. The pay point and context are static, so a newer pay call replaces the ones an
 * earlier, still-pending payment will report on.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belsanex.cn.ganga.offline.basic.IPW;
import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;
import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;
import com.lorletec.tv.sdk.core.RuYouSDK;

public final class PayAdapter implements SFPayAdapter {

	private PayConfigLoader configLoader = null;
    private static Context context;
    private Handler handler = null;
    private static PayPoint payPoint = null;

	@Override
	public final void pay(final Context context, final String payPointId,
			final SFIPayResultListener payCallbackResult) {
		Listener.setPayCallbackResult(payCallbackResult);
		SFUtilsInterface.setPaying(false);
		// If login has not completed by the time login() returns, the second check fails and pay
		// returns without calling payCallbackResult at all.
		if (!Listener.isLogin) {
			RuYouSDK.login();
			Log.e("ruyou", "login");
		}
		if (Listener.isLogin) {
			try {
				 // Reset so a failed lookup leaves null rather than the previous call's point,
				 // which the check below depends on.
				 payPoint = null;

				configLoader = PayConfigLoader.getInstance();
                PayAdapter.context = context;
                // getConfig returns null when loading fails; config.points then throws
                // NullPointerException, which the catch below turns into onFailed.
                PayConfig config = configLoader.getConfig();
                // payPointId must be a decimal integer equal to some PayPoint id. Otherwise the
                // exception is caught below and the pay fails.
                int pointId = Integer.parseInt(payPointId);
                // The first point with a matching id wins; for example, payPointId "3" selects the
                // first point whose id is 3.
                for (PayPoint point : config.points) {
                    if (point.id == pointId){
                        payPoint = point;
                        break;
                    }
                }
                if (payPoint == null) {
                    Log.e("ruyou", "DONT FIND PAY POINT");
                    throw new Exception("DONT FIND PAY POINT");
                }
                // Registers the shared Listener again so the pay result reaches it.
                RuYouSDK.addDWBCallbackListener(BasicAdapter.listener);
                if (handler == null) {
                    Log.e("ruyou", "prepareSendHandler");
                    // Created once per PayAdapter and bound to the context's main looper, so
                    // startPay runs on the main thread.
                    handler = new PayHandler(this, context.getMainLooper());
                }
                if (handler != null) {
                    // What value 1 is the only one PayHandler acts on; it calls startPay.
                    handler.sendEmptyMessage(1);
                }
			} catch (final Throwable e) {
				SFUtilsInterface.setPaying(false);
				e.printStackTrace();
				payCallbackResult.onFailed("fail");
			}

		}

	}

	/**
	 * Builds one binary pay record from the static payPoint and context that pay stored. If
	 * payPoint is null, the NullPointerException is caught and no record is written.
	 */
	public static void sendPayResult(int status, String reason) {
		try {
			final IPW iw = SFUtilsInterface.newWriter();
			iw.writeI32(0x0115);
			// Placeholder at offset 4, overwritten with the record length once all fields are
			// written.
			iw.writeU32(0);
			long now = SFUtilsInterface.nowSeconds();
			iw.writeI64(now);
			iw.writeI32(payPoint.id);
			int adapterid = SFUtilsInterface.adapterType(SFChannelAdapter.class.getName());
			iw.writeI32(adapterid);
			String adapterName = SFUtilsInterface.adapterChannel(SFChannelAdapter.class.getName());
			iw.writeUTF8WithLength(adapterName, 2);
			// Total amount is unit price times count; for example, price 600 and count 2 give
			// 1200, the same total startPay sends to the SDK.
			int price = payPoint.price * payPoint.count;
			iw.writeI32(price);
			// PayResultTask passes 0 for success and 0xffff for failure or cancel.
			iw.writeI16(status);
			iw.writeI64(System.currentTimeMillis());
			iw.writeUTF8WithLength(reason, 2);

			int len = iw.getLength();
			// Stores the length minus the first 8 bytes (the leading I32 and this U32); a 60-byte
			// record stores 52 at offset 4.
			iw.writeI32At(len - 8, 4);

			SFUtilsInterface.appendPayRecord(iw.toByteArray(), iw.getLength());

			// Uses the context saved by the last pay call.
			SFUtilsInterface.uploadPayRecords(context);
			Log.e("sf", "payPoint " + payPoint.id + "payPoint.price * payPoint.icount)" + payPoint.price * payPoint.count);

		} catch (Throwable e) {
            e.printStackTrace();
		}
	}

    /**
     * Called through PayHandler on the main looper; it reads the static payPoint, so it must run
     * after pay has set it.
     */
    public static void startPay(){
        // The current time in milliseconds, as text, is passed as the order identifier.
        String timeStamp = System.currentTimeMillis() + "";
        RuYouSDK.pay(payPoint.name, payPoint.price * payPoint.count, payPoint.count, payPoint.price, timeStamp, "", "");
    }

	@Override
	public final void setPaid(final Context context, final String orderId) {

	}

	@Override
	public final boolean recharge(final Context context, final String quantity, final int quantityType,
			final String price, final String currency, final SFIPayResultListener listener) {
		// Recharge is not supported and always reports false.
		return false;
	}

	@Override
	public final void showUI(final Context context) {
	}

	@Override
	public final byte[] call(final Context context, final byte[] params) {
		return null;
	}

	@Override
	public final boolean isPaid(final Context context, final String orderId) {
		return false;
	}

}
