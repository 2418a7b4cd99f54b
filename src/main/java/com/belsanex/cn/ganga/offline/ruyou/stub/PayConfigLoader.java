/*
 * Loads the pay-point table once and caches it for the whole process. getConfig reads the bundled
 * resource named from the framework's resource base and channel plus "_ruyou.data", collects all
 * of its bytes and passes them to parseConfig. parseConfig decodes the bytes, checks the magic
 * number and appends each pay point to a fresh PayConfig. Any failure leaves the cache null, so
 * the next call tries the full load again.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

import android.util.Log;

import com.belsanex.cn.ganga.offline.basic.IPR;
import com.belsanex.cn.ganga.offline.basic.IPW;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;

import java.io.InputStream;

public class PayConfigLoader {
	private static PayConfigLoader instance;

	private static PayConfig config;

	public static PayConfigLoader getInstance() {
		if (instance == null) {
			instance = new PayConfigLoader();
		}
		return instance;
	}

	public final PayConfig getConfig() {
		try {
			// Loads only once; later calls return the cached config directly.
			if (config == null) {

				byte[] configBytes;
				// A missing resource yields a null stream; the read below then throws
				// NullPointerException, which ends in a null result.
				try (InputStream istream = PayConfigLoader.class.getResourceAsStream(SFUtilsInterface.resourceBase() + SFUtilsInterface.channel() + "_ruyou.data")) {

				int len;
				IPW iw = SFUtilsInterface.newWriter();
				byte[] bytes = new byte[4096];
				// Reads until read returns -1; zero-length reads are skipped.
				while ((len = istream.read(bytes, 0, bytes.length)) >= 0) {
					if (len > 0) {
						iw.write(bytes, 0, len);
					}
				}
				configBytes = iw.toByteArray();
				}

				boolean ret = parseConfig(configBytes);
				if (!ret) {
					// Discards the partly filled config so a bad file is never cached.
					config = null;
				}
			}
		} catch (Throwable e) {
			// Any failure returns null, and the cache stays empty.
			return null;
		}

		return config;

	}

	private static boolean parseConfig(byte[] data) {
		try {

			// Assigned before parsing, so points are appended straight into the cached object;
			// getConfig clears it again if parsing fails.
			config = new PayConfig();
			// Data is passed through decode with 7 before reading. The first U32 must equal
			// configMagic(), or parsing fails.
			IPR ipr = SFUtilsInterface.newReader(SFUtilsInterface.decode(data, 7));

			int magic = (int) ipr.readU32();
			if (magic == SFUtilsInterface.configMagic()) {

				// header strings, read and not used here
				String appname = ipr.readUTF8AsStringWithLength(2);

				String appid = ipr.readUTF8AsStringWithLength(2);
				String appkey = ipr.readUTF8AsStringWithLength(2);

				String billingEmail = ipr.readUTF8AsStringWithLength(2);
				String billingPassword = ipr.readUTF8AsStringWithLength(2);

				String sqkappid = ipr.readUTF8AsStringWithLength(2);
				String sqkappkey = ipr.readUTF8AsStringWithLength(2);
				String sqkkeychannel = ipr.readUTF8AsStringWithLength(2);


				// A U16 count allows up to 65535 points; data that ends early throws, and
				// parseConfig then returns false.
				int pointCount = ipr.readU16();
				for (int i = 0; i < pointCount; i++) {
					PayPoint point = new PayPoint();
					Log.e("ruyou", "SFAppPayPoint");
					// Each point is read as U16 id, I32 price, a name with a 2-byte length, then
					// U16 count. Ids therefore range 0 to 65535, the range PayAdapter's parsed id
					// must match.
					point.id = ipr.readU16();

					point.price = ipr.readI32();

					point.name = ipr.readUTF8AsStringWithLength(2);

					point.count = ipr.readU16();
					config.points.add(point);

				}
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			return false;
		}
	}

	private PayConfigLoader() {
	}



}
