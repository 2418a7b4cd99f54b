/*
 * Cached login fields: user id, nickname, access token and bind flag.
 */
package com.lorletec.tv.sdk.account;

public class Account {
	public String uuid;
	public String nickName;
	public String accessToken;
	public boolean isBind;
}
