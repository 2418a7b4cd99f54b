package com.lorletec.tv.sdk.callback;

/**
 * A listener whose pay results arrive on the UI thread.
 */
public interface PayOnUICallBackListener extends CallBackListener {
}
