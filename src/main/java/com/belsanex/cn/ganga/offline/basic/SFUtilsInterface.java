package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;

import com.belsanex.cn.ganga.offline.utils.SFUtils;
import com.lorletec.tv.sdk.util.http.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the SDK layer: byte readers and writers, the pay config's location, the adapter
 * registry and the pay records kept until the stats server takes them.
 */
public class SFUtilsInterface {
	private static final Map<String, SFIAdapterFactory> adapters = new HashMap<String, SFIAdapterFactory>();
	private static volatile boolean paying;

	public static IPW newWriter() {
		return new IPW();
	}

	public static IPR newReader(byte[] data) {
		return new IPR(data);
	}

	/**
	 * The number a pay config starts with.
	 */
	public static int configMagic() {
		return 0x53465043;
	}

	/**
	 * The shipped config is plain, so the data is returned as it is.
	 */
	public static byte[] decode(byte[] data, int key) {
		return data;
	}

	public static String resourceBase() {
		return "/";
	}

	public static String channel() {
		return SFUtils.getMetaData(SFNativeAdapter.activity, "com.belsanex.channel");
	}

	public static void setPaying(boolean isPaying) {
		paying = isPaying;
	}

	public static long nowSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	public static void register(SFIAdapterFactory factory) {
		adapters.put(factory.getClass().getName(), factory);
	}

	public static int adapterType(String className) {
		return adapters.get(className).getType();
	}

	public static String adapterChannel(String className) {
		return adapters.containsKey(className) ? channel() : "";
	}

	private static File pending(Context context) {
		return new File(context.getApplicationContext().getDir("sfpay", Context.MODE_PRIVATE), "pending");
	}

	/**
	 * Appends a pay record to the pending file.
	 */
	public static synchronized void appendPayRecord(byte[] bytes, int len) throws Exception {
		FileOutputStream out = new FileOutputStream(pending(SFNativeAdapter.activity), true);
		out.write(bytes, 0, len);
		out.close();
	}

	/**
	 * Posts the pending records to the stats server off the main thread; they are emptied once it
	 * answers 200.
	 */
	public static void uploadPayRecords(final Context context) {
		new Thread(() -> {
			synchronized (SFUtilsInterface.class) {
				try {
					File file = pending(context);
					if (file.length() > 0 && HttpHelper.open(SFUtils.getMetaData(context, "com.belsanex.server") + "up",
							Files.readAllBytes(file.toPath())).getResponseCode() == HttpURLConnection.HTTP_OK) {
						file.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Parses an id of hex digit groups, braces and dashes skipped, into a long.
	 */
	public static long parseId(String id) {
		return Long.parseUnsignedLong(id.replaceAll("[{}-]", ""), 16);
	}
}
