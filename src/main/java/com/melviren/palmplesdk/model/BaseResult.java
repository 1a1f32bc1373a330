/*
 * Shared result base holding a numeric return code and a message, plus the constants those codes
 * are compared against. ReturnCode is a primitive int that starts at 0, which equals
 * RETURN_CODE_SUCCESS. So a result whose code was never set reads as success.
 */
package com.melviren.palmplesdk.model;

public class BaseResult {

	/**
	 * RETURN_CODE_FAIL and RETURN_CODE_GAME_FINISH are both -1, so a returned -1 matches either
	 * constant and the code alone cannot tell them apart.
	 */
	public static final int RETURN_CODE_FAIL = -1;
	public static final int RETURN_CODE_GAME_FINISH = -1;
	public static final int RETURN_CODE_SUCCESS = 0;
	public static final String RETURN_MESSAGE_SUCCESS = "Success";
	public static final String RETURN_MESSAGE_FAIL = "Fail";

	/**
	 * Login and join codes sit in the 101xx range. The values are not in numeric order: 10106 is a
	 * join code placed among the login codes.
	 */
	public static final int RETURN_CODE_PLOGIN_UNKNOWN_MEMBERNO = 10100;
	public static final int RETURN_CODE_PLOGIN_DIFF_PASSWORD = 10101;
	public static final int RETURN_CODE_PLOGIN_UNKNOWN_MEMBERID = 10102;
	public static final int RETURN_CODE_PLOGIN_FAIL_OVERCOUNT = 10120;
	public static final int RETURN_CODE_PLOGIN_BAN_MEMBER = 10122;
	public static final int RETURN_CODE_JOIN_EXISTS_NICKNAME = 10106;
	public static final int RETURN_CODE_JOIN_BAD_NICKNAME = 10123;
	public static final int RETURN_CODE_JOIN_EXISTS_MEMBERID = 10124;
	public static final int RETURN_CODE_JOIN_EXISTS_ENTRY = 10125;
	public static final int RETURN_CODE_FAIL_TO_GET_NICKNAMENO = 10126;
	public static final int RETURN_CODE_JOIN_UNREGISTER_MEMBER = 10127;
	
	/**
	 * These two small values (100 and 200) lie far below the other ranges, so a range check on
	 * 1xxxx codes will not catch them.
	 */
	public static final int RETURN_CODE_BACK_SERVER_ERROR = 100;
	public static final int RETURN_CODE_CHECK_POA_SERVER = 200;
	
	/**
	 * The 11xxx and 12000 codes are named for the message, link, session-ticket and argument
	 * checks. ST_DIFF_MEMBERNO (11120) and ST_CREATE_FAIL (11130) are declared after the 1111x
	 * block.
	 */
	public static final int RETURN_CODE_MGS_BROKEN = 11000;
	public static final int RETURN_CODE_NET_LINK_IS_NULL = 12000;
	public static final int RETURN_CODE_ST_IS_NULL = 11110;
	public static final int RETURN_CODE_ST_EXCEPTION = 11111;
	public static final int RETURN_CODE_ST_IS_TIME_OUT = 11112;
	public static final int RETURN_CODE_ST_DECRYPT_ERROR = 11113;
	public static final int RETURN_CODE_ST_IS_WRONG = 11114;

	public static final int RETURN_CODE_ST_CREATE_FAIL = 11130;
	public static final int RETURN_CODE_ST_DIFF_MEMBERNO = 11120;

	public static final int RETURN_CODE_ARG_IS_WRONG = 11001;

	/**
	 * Client-side transport codes. The loaders use RETURN_CODE_NETWORK_ERROR (33004) for both
	 * ClientProtocolException and IOException.
	 */
	public static final int RETURN_CODE_CONNECTION_TIME_OUT = 33001;
	public static final int RETURN_CODE_SOCKET_TIMEOUT = 33002;
	public static final int RETURN_CODE_LOAD_TASK_CANCELLED = 33003;
	public static final int RETURN_CODE_NETWORK_ERROR = 33004;

	public static final int RETURN_CODE_UPDATE_MESSAGE_NOTIFIED = 30001;
	public static final int RETURN_CODE_NOTICE_MESSAGE_NOTIFIED = 30002;

	public static final int RETURN_CODE_START_BILLING_ERROR = 20000;
	
	/**
	 * Billing validation codes run 31001 to 31005. The 311xx codes below cover failures named for
	 * remote, response, signature, intent, cancel and token problems.
	 */
	public static final int RETURN_CODE_BILLING_INVALID_INAPPBILLING_KEY = 31001;
	public static final int RETURN_CODE_BILLING_INVALID_PURCHASE_FAIL = 31002;
	public static final int RETURN_CODE_BILLING_INVALID_MARKER_ITEM_ID = 31003;
	public static final int RETURN_CODE_BILLING_INVALID_ORDER_ID = 31004;
	public static final int RETURN_CODE_BILLING_INVALID_MARKET_ITEM_PRICE = 31005;

	public static final int RETURN_CODE_BILLING_REMOTE_EXCEPTION = 31101;
	public static final int RETURN_CODE_BILLING_BAD_RESPONSE = 31102;
	public static final int RETURN_CODE_BILLING_SIGN_FAIL = 31103;
	public static final int RETURN_CODE_BILLING_SEND_INTENT_FAIL = 31104;
	public static final int RETURN_CODE_BILLING_USER_CANCEL = 31105;
	public static final int RETURN_CODE_BILLING_UNKNOWN_RESPONSE = 31106;
	public static final int RETURN_CODE_BILLING_MISSING_TOKEN = 31107;
	public static final int RETURN_CODE_BILLING_UNKNOWN_ERROR = 31108;
	public static final int RETURN_CODE_BILLING_NOT_EXIST_MARKET_ITEM_ID = 31111;
	
	/**
	 * State-check codes in the 390xx range are declared out of numeric order; for example
	 * NO_INITIALIZED is 39002 and ALREADY_INITIALIZED is 39003. ACCOUNT_NOT_REGISTERED uses 50003
	 * instead.
	 */
	public static final int RETURN_CODE_ALREADY_INITIALIZED = 39003;
	public static final int RETURN_CODE_NO_INITIALIZED = 39002;
	public static final int RETURN_CODE_ALREADY_LOGIN = 39005;
	public static final int RETURN_CODE_NO_LOGIN = 39004;
	public static final int RETURN_CODE_START_IMG_NOT_EXIST = 39007;
	public static final int RETURN_CODE_PROFILE_IMG_NOT_EXIST = 39008;
	public static final int RETURN_CODE_FACEBOOK_APPID_NOT_EXIST = 39010;
	public static final int RETURN_CODE_TWITTER_INFO_NOT_EXIST = 39011;
	public static final int RETURN_CODE_ACCOUNT_NOT_REGISTERED = 50003;
	
	public static final int RETURN_CODE_ONLINE_SETTING_PARSING_ERROR = 39006;
	
	/**
	 * These two use a MELVIREN_REQUEST_ prefix yet share the 390xx range with the RETURN_CODE_
	 * state codes.
	 */
	public static final int MELVIREN_REQUEST_FACEBOOK_NO_AUTHORITY = 39020;
	public static final int MELVIREN_REQUEST_FACEBOOK_EXCEEDING_LIMIT = 39021;
	
	public static final int RETURN_CODE_UNKNOWN_ERROR = 50004;
	/**
	 * Starts at 0 (RETURN_CODE_SUCCESS) and ReturnMessage starts null; neither is set to a default
	 * message.
	 */
	private int ReturnCode;
	private String ReturnMessage;

	public int getReturnCode() {
		return this.ReturnCode;
	}

	public void setReturnCode(int returnCode) {
		this.ReturnCode = returnCode;
	}

	public String getReturnMessage() {
		return this.ReturnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.ReturnMessage = returnMessage;
	}
}
