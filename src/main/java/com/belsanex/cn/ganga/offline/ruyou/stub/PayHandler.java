/*
 * Runs payment starts on the looper it was built with. A message with what 1 calls
 * PayAdapter.startPay; any other value is ignored.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PayHandler extends Handler {
    private PayAdapter adapter;

    PayHandler(PayAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                adapter.startPay();
                break;
        }
    }


}
