/*
 * Factory that the framework uses to obtain this channel's adapters. Each create method builds its
 * adapter on first use and returns that same instance on every later call to this factory. getId
 * and getType report the channel's fixed identity, and PayAdapter uses this class's name to look
 * up the adapter type and channel it writes into pay records.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

import android.content.Context;

import com.belsanex.cn.ganga.offline.basic.SFBasicAdapter;
import com.belsanex.cn.ganga.offline.basic.SFIAdapterFactory;
import com.belsanex.cn.ganga.offline.basic.SFILogoAdapter;
import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;

public class SFChannelAdapter implements
        SFIAdapterFactory
{
	/**
	 * Kept as character codes; getId is the only place that turns them into text.
	 */
	private static final byte[] id = {123, 65, 65, 66, 66, 52, 55, 65, 55, 45, 56, 67, 53, 56, 54, 70, 53, 69, 125};

	private BasicAdapter basicAdapter;

	private PayAdapter payAdapter;

	private LogoAdapter logoAdapter;

	@Override
	public SFBasicAdapter createBasicAdapter(Context activity, String bundle) {
		try {
			if (basicAdapter == null) {
				basicAdapter = new BasicAdapter();
			}

			return basicAdapter;

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public SFPayAdapter createPayAdapter(Context activity, String bundle) {
		try {
			if (payAdapter == null) {
				payAdapter = new PayAdapter();
			}
			return payAdapter;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public SFILogoAdapter createLogoAdapter(Context activity, String bundle) {
		try {
			if (logoAdapter == null) {
				logoAdapter = new LogoAdapter();
			}
			return logoAdapter;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getId() {
		// The id bytes become a String using the platform default charset before being passed to
		// parseId.
		return SFUtilsInterface.parseId(new String(id));
	}

	@Override
	public int getType() {
		// A fixed type value reported to the framework.
		return 21;
	}
}
