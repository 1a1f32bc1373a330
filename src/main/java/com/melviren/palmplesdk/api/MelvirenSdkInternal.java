/*
 * Builds request entities from cached device, manifest and session values, posts them to fixed
 * server endpoints, and maps each JSON reply onto a result type. Most account and billing calls
 * first run checkSessionTicket, which logs in again when HeartbeatService.mReturnCode holds a
 * session-failure code. After a reply, refreshSessionTicket may log in again and resend the
 * request once. checkPoaServer turns the maintenance code into a notice screen and a null result.
 * The session ticket, login type and member number are public static fields shared by every call,
 * and initialize must run first so mLoginType and mMemberNo are loaded from preferences.
 */
package com.melviren.palmplesdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.Global;
import com.melviren.palmplesdk.activity.NoticeActivity;
import com.melviren.palmplesdk.http.MelvirenHttpRequest;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.CheckPwEntity;
import com.melviren.palmplesdk.model.auth.DeviceInfo;
import com.melviren.palmplesdk.model.auth.GetSecureSessionTicketEntity;
import com.melviren.palmplesdk.model.auth.GetSecureSessionTicketResult;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoEntity;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoResult;
import com.melviren.palmplesdk.model.auth.GetUserInfoByMemberIDEntity;
import com.melviren.palmplesdk.model.auth.GetUserInfoByMemberIDResult;
import com.melviren.palmplesdk.model.auth.HeartbeatEntity;
import com.melviren.palmplesdk.model.auth.HeartbeatResult;
import com.melviren.palmplesdk.model.auth.IGAWorksEntity;
import com.melviren.palmplesdk.model.auth.IGAWorksResult;
import com.melviren.palmplesdk.model.auth.InitializeEntity;
import com.melviren.palmplesdk.model.auth.InitializeResult;
import com.melviren.palmplesdk.model.auth.JoinEntity;
import com.melviren.palmplesdk.model.auth.JoinResult;
import com.melviren.palmplesdk.model.auth.LoginEntity;
import com.melviren.palmplesdk.model.auth.LoginResult;
import com.melviren.palmplesdk.model.auth.LogoutEntity;
import com.melviren.palmplesdk.model.auth.LogoutResult;
import com.melviren.palmplesdk.model.auth.RegisterEntity;
import com.melviren.palmplesdk.model.auth.RegisterResult;
import com.melviren.palmplesdk.model.auth.SetUserDetailInfoEntity;
import com.melviren.palmplesdk.model.auth.UnregisterEntity;
import com.melviren.palmplesdk.model.auth.UnregisterResult;
import com.melviren.palmplesdk.model.auth.UserInfo;
import com.melviren.palmplesdk.model.auth.UserProfilePhotoResult;
import com.melviren.palmplesdk.model.billing.IssueOrderEntity;
import com.melviren.palmplesdk.model.billing.IssueOrderEntityContext;
import com.melviren.palmplesdk.model.billing.IssueOrderResult;
import com.melviren.palmplesdk.model.billing.ItemInfoEntity;
import com.melviren.palmplesdk.model.billing.ItemInfoEntityContext;
import com.melviren.palmplesdk.model.billing.ItemInfoResult;
import com.melviren.palmplesdk.model.billing.OrderConfirmEntity;
import com.melviren.palmplesdk.model.billing.OrderConfirmEntityContext;
import com.melviren.palmplesdk.model.billing.OrderConfirmResult;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every member is static, so the identity and session fields below are shared by all callers in
 * the process. The synchronized static methods all lock the same class object, which makes nested
 * calls such as checkSessionTicket to login reentrant rather than blocking.
 */
public class MelvirenSdkInternal {
	private static final String	TAG		= "MelvirenSdkInternal";

	/**
	 * Copied into every authenticated entity when it is built. While it is null, heartbeat answers
	 * RETURN_CODE_ST_IS_NULL without contacting the server. checkSessionTicket and sessionLogin
	 * replace it after login() returns code 0.
	 */
	public static String mSessionTicket = null;
	/**
	 * -1 means no stored login type. getCurrentLoginType loads it from preferences, and it is used
	 * as the key for PreferUtil member-number and auto-login-ticket lookups. clearMemory resets it
	 * to -1 and clears stored member info only when it is 1 or more.
	 */
	public static int mLoginType = -1;
	/**
	 * -1 means no member. initialize fills it from preferences, and when it is still -1 login()
	 * falls back to the session-ticket endpoint with only the device ID.
	 */
	public static long	mMemberNo = -1;
	public static String mNickName = null;
	public static String mProfileImgUrl = null;
	public static boolean m_isEvent  = false;
	/**
	 * Target server zone returned by getMelvirenLaunchingZone from manifest metadata, with LIVE as
	 * the fallback.
	 */
	enum Zone{
		DEV,
		QA,
		LIVE,
		META
	}
	
	/**
	 * Cached rooting flag, either "Y" or "N". It stays null until getDeviceRooting first runs and
	 * is then reused for the life of the process.
	 */
	private static String m_IsRooting = null;
	/**
	 * These fields and the ones down to m_IGAWorksVersion cache manifest metadata. Each getter
	 * reads the metadata again only while PUtils.isNull reports its field as empty, so a missing
	 * key is looked up again on every call.
	 */
	private static String m_MarketGameId = null;	//마켓 게임 아이디
	private static String m_GameId = null;			//팜플 게임 구분자
	private static String m_GameVersion	= null;			//게임 버전
	private static String m_GameName = null;			//게임명
	private static String m_FaceBookAppId = null;		//페이스북 App Id
	private static String m_IGAWorksAppKey = null;	//IGAWORKS AppKey
	private static String m_IGAWorksVersion = null;	//IGAWORKS Version
	/**
	 * Reloaded from preferences on every initialize and sent as the push ID only under the
	 * condition checked there.
	 */
	public static  String m_GcmRegID = null;
	
	
    /**
     * The device counts as rooted if any one of these paths exists as a regular file. A directory
     * at a path does not count, because checkRootingFiles also requires isFile.
     */
    public static String[] RootFilesPath = new String[]{
        "/system/bin/su",
        "/system/xbin/su",
        "/system/app/SuperUser.apk",
        "/data/data/com.noshufou.android.su",
        
    };
    
	/**
	 * 초기화
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static InitializeResult initialize(Context context)
			throws ClientProtocolException, IOException {
		Logger.d(TAG, "initialize()");
		// Must run before the entity is filled, because mLoginType decides below whether the
		// stored member number and auto-login ticket are loaded.
		getCurrentLoginType(context);
		
		InitializeEntity entity = new InitializeEntity();
		entity.setAPIVersion(getSDKVersion());
		entity.setMarketGameID(getMarketGameId(context));
		entity.setGameID(getGameId(context));
		entity.setGameVersion(getGameVersion(context));
		entity.setDeviceInfo(getDeviceInfo(context));
		m_GcmRegID = PreferUtil.getGCMRegID(context);
		boolean isRegistered = PreferUtil.getRegistrationPoa(context);
		// The push ID is sent only when a registration ID exists and the preference flag is false.
		// For example, an ID with the flag false is sent as is, while an ID with the flag true, or
		// no ID at all, sends "".
		if(PUtils.isNull(m_GcmRegID)||isRegistered)
			entity.setPushID("");
		else
			entity.setPushID(m_GcmRegID);
		String autoLoginTicket = "";
		// This is where mMemberNo gets its value for all later calls. With no stored login type,
		// mMemberNo keeps whatever it held (initially -1) and the auto-login ticket stays empty.
		if(mLoginType >= 0){
			mMemberNo = PreferUtil.getMemberNo(context, mLoginType);
			autoLoginTicket	= PreferUtil.getAutoLoginTicket(context,mLoginType);	
		}

		
		entity.setMemberNo(mMemberNo);
		entity.setAutoLoginTicket(autoLoginTicket);
		Logger.d(TAG, "mMemberNo = " + mMemberNo);
		// initialize skips checkSessionTicket and goes straight to the server. Its entity carries
		// no session ticket, so after a successful refresh the same entity is resent unchanged,
		// and at most once.
		InitializeResult result = (InitializeResult) requestServer(Define.SERVER_URL_INITIALIZE, entity, InitializeResult.class);
		if (result != null) {
			if(refreshSessionTicket(context,result.getReturnCode()))
				result = (InitializeResult) requestServer(Define.SERVER_URL_INITIALIZE, entity, InitializeResult.class);
			// On the maintenance code, checkPoaServer has already opened the notice screen, and
			// the caller receives null just as it would for a network failure.
			if(result != null && checkPoaServer(context,result.getReturnCode()))
				result = null;
		}
		return result;
	}

	/**
	 * 세션유지
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static HeartbeatResult heartbeat(Context context)
			throws ClientProtocolException, IOException {
		Logger.d(TAG, "heartbeat()");
		HeartbeatEntity entity = new HeartbeatEntity();
		entity.setMarketGameID(getMarketGameId(context));
		// getCurrency returns the locale's country code, so this field carries something like "KR"
		// and not a currency code.
		entity.setCountry(getCurrency(context));
		entity.setSessionTicket(mSessionTicket);
		entity.setAPIVersion(getSDKVersion());
		entity.setMemberNo(mMemberNo);
		
		HeartbeatResult sessionHeartbeatResult = null;
		// With no ticket, no request is sent and a local result with RETURN_CODE_ST_IS_NULL is
		// returned instead. Unlike the other calls, heartbeat never attempts a re-login itself.
		if(mSessionTicket != null) {
			sessionHeartbeatResult = (HeartbeatResult) requestServer(Define.SERVER_URL_HEART_BEAT, entity, HeartbeatResult.class);
			if(sessionHeartbeatResult != null){
				if(checkPoaServer(context,sessionHeartbeatResult.getReturnCode()))
					sessionHeartbeatResult = null;
			}
		}
		else {
			sessionHeartbeatResult = new HeartbeatResult();
			// 자체적인 세션 만료
			sessionHeartbeatResult.setReturnCode(BaseResult.RETURN_CODE_ST_IS_NULL);
		}
		return sessionHeartbeatResult;
	}

	/**
	 * 로그인
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static LoginResult login(Context context)
			throws ClientProtocolException, IOException {
		Logger.d(TAG, "login() loginType");
		LoginResult result = null;
		// Read with the current mLoginType even when it is -1. The value is only placed in the
		// entity on the member branch below.
		String autoLoginTicket = PreferUtil.getAutoLoginTicket(context,mLoginType);
		LoginEntity entity = new LoginEntity();
		String url;
		// memberNo 확인하여 게스트 여부 판단
		if(mLoginType != -1 && mMemberNo != -1) {
			entity.setMarketGameID(getMarketGameId(context));			
			// Login type is always sent as 0 on this path, whatever mLoginType holds.
			entity.setLoginType(0);
			entity.setDeviceInfo(getDeviceInfo(context));
			entity.setSessionTicket(mSessionTicket);
			entity.setAPIVersion(getSDKVersion());
			entity.setMemberNo(mMemberNo);
			entity.setAutoLoginTicket(autoLoginTicket);			
			url = Define.SERVER_URL_LOGIN;
		}
		else {
			entity.setMarketGameID(getMarketGameId(context));			
			url = Define.SERVER_URL_GET_SESSION_TICKET;
			entity.setAPIVersion(getSDKVersion());
			entity.setDeviceID(getDeviceId(context));
		}
		// login() does no session check and no refresh of its own. That is what lets
		// checkSessionTicket and sessionLogin call it without recursing.
		result = (LoginResult) requestServer(url, entity, LoginResult.class);
		if (result != null) {
			if(checkPoaServer(context,result.getReturnCode()))
				result = null;
		}
		return result;
	}

	/**
	 * @param loginType
	 * @param memberID
	 * @param password
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static LoginResult login(Context context, int loginType, String memberID,
			String password) throws ClientProtocolException, IOException {
		Logger.d(TAG, "login() loginType = " + loginType);
		LoginResult result = null;
		// checkSessionTicket returns true only when a re-login was required and failed. In that
		// case nothing is sent and null is returned. The same guard opens each of the
		// session-checked calls below.
		if (!checkSessionTicket(context))
		{
			LoginEntity entity = new LoginEntity();
			entity.setMarketGameID(getMarketGameId(context));
			entity.setMemberID(memberID);
			entity.setPassword(password);
			entity.setLoginType(loginType);
			entity.setDeviceInfo(getDeviceInfo(context));
			// The ticket is captured here. After a successful refresh it has to be overwritten
			// before the resend, or the stale ticket would go out again.
			entity.setSessionTicket(mSessionTicket);
			entity.setAPIVersion(getSDKVersion());
			Logger.d(TAG, "loginType = " + loginType);
			long dummyMemberNo = -1;
			String dummyAutoLoginTicket = "";
			// Only login type 0 sends the stored member number and auto-login ticket. Any other
			// type sends -1 and "", as a fresh credential login.
			if(loginType == 0){
				dummyMemberNo = PreferUtil.getMemberNo(context,loginType);
				dummyAutoLoginTicket = PreferUtil.getAutoLoginTicket(context,loginType);
			}
				
			entity.setMemberNo(dummyMemberNo);
			entity.setAutoLoginTicket(dummyAutoLoginTicket);			
			Logger.d(TAG, "memberNo = " + dummyMemberNo);
			
			result = (LoginResult) requestServer(Define.SERVER_URL_LOGIN, entity, LoginResult.class);
			if (result != null) {
				// The reply's code, not the heartbeat code, decides whether to refresh. A
				// successful refresh triggers exactly one resend, and that second reply is never
				// refreshed again.
				if(refreshSessionTicket(context,result.getReturnCode())){
					entity.setSessionTicket(mSessionTicket);
					result = (LoginResult) requestServer(Define.SERVER_URL_LOGIN, entity, LoginResult.class);
				}
					
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}
		}
		return result;
	}

	/**
	 * 로그아웃
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static LogoutResult logout(Context context)
			throws ClientProtocolException, IOException {
		Logger.d(TAG, "logout()");

		LogoutResult result = null;
		if (!checkSessionTicket(context))
		{
			LogoutEntity entity = new LogoutEntity();
			entity.setMarketGameID(getMarketGameId(context));
			entity.setSessionTicket(mSessionTicket);
			entity.setAPIVersion(getSDKVersion());
			entity.setMemberNo(mMemberNo);
			// Sends the current mMemberNo and ticket. This call does not itself clear local state;
			// clearMemory does that separately.
			result = (LogoutResult) requestServer(Define.SERVER_URL_LOGOUT, entity, LogoutResult.class);
			if (result != null) {
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = (LogoutResult) requestServer(Define.SERVER_URL_LOGOUT, entity, LogoutResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode())){
					result = null;
				}
			}
		}
		return result;
	}
	/**
	 * 회원 가입
	 * @param joinType
	 * @param memberId
	 * @param nickName
	 * @param password
	 * @param email
	 * @param accountId
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static JoinResult join(Context context, int joinType, String memberId,
			String nickName, String password, String email, String accountId) throws ClientProtocolException,
			IOException {
		Logger.d(TAG, "join()");

		JoinResult result = null;
		if (!checkSessionTicket(context))
		{
			JoinEntity entity = new JoinEntity();
			entity.setAPIVersion(getSDKVersion());
			entity.setMarketGameID(getMarketGameId(context));
			entity.setDeviceInfo(getDeviceInfo(context));
			// Unlike register, join sends device info and a nickname but no member number.
			entity.setSessionTicket(mSessionTicket);
			entity.setJoinType(joinType);
			entity.setMemberID(memberId);
			entity.setNickName(nickName);
			entity.setPassword(password);
			// Email and account ID travel in a nested UserInfo rather than as top-level fields.
			UserInfo userInfo = new UserInfo();
			userInfo.setEmail(email);
			userInfo.setAccountID(accountId);
			entity.setUserInfo(userInfo);
			result = (JoinResult) requestServer(Define.SERVER_URL_JOIN, entity, JoinResult.class);
			if (result != null) {
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = (JoinResult) requestServer(Define.SERVER_URL_JOIN, entity, JoinResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode())){
					result = null;
				}
			}
		}
		return result;
	}
	/**
	 * 회원 가입
	 * @param joinType
	 * @param memberId
	 * @param password
	 * @param accountId
	 * @param email
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static RegisterResult register(Context context, int joinType, 
			String memberId, String password,String accountId, String email) 
					throws ClientProtocolException,IOException {
		Logger.d(TAG, "register()");

		RegisterResult result = null;
		if (!checkSessionTicket(context))
		{
			RegisterEntity entity = new RegisterEntity();
			entity.setMemberID(memberId);
			entity.setPassword(password);
			entity.setJoinType(joinType);
			entity.setMarketGameID(getMarketGameId(context));
			UserInfo userInfo = new UserInfo();
			userInfo.setAccountID(accountId);
			userInfo.setEmail(email);
			entity.setUserInfo(userInfo);
			// Sends the current mMemberNo, which may be -1 if no member was loaded, together with
			// the new credentials.
			entity.setMemberNo(mMemberNo);
			entity.setSessionTicket(mSessionTicket);
			entity.setAPIVersion(getSDKVersion());
			result = (RegisterResult) requestServer(Define.SERVER_URL_REGISTER, entity, RegisterResult.class);
			if (result != null) {
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = (RegisterResult) requestServer(Define.SERVER_URL_REGISTER, entity, RegisterResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}
		}
		return result;
	}
	
	/**
	 * 회원 탈퇴
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static UnregisterResult Unregister(Context context)
			throws ClientProtocolException, IOException {
		Logger.d(TAG, "Unregister()");

		UnregisterResult result = null;
		if (!checkSessionTicket(context))
		{
			UnregisterEntity entity = new UnregisterEntity();
			entity.setMarketGameID(getMarketGameId(context));
			entity.setSessionTicket(mSessionTicket);
			entity.setAPIVersion(getSDKVersion());
			// Identifies the member only by mMemberNo and the session ticket, with no password in
			// the entity.
			entity.setMemberNo(mMemberNo);
			result = (UnregisterResult) requestServer(Define.SERVER_URL_UNREGISTER, entity,
					UnregisterResult.class);
			if (result != null) {
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = (UnregisterResult) requestServer(Define.SERVER_URL_UNREGISTER, entity, UnregisterResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}
		}
		return result;
	}

	/**
	 * 유저 상세 정보 가져오기
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static GetUserDetailInfoResult getUserDetailInfoResult(
			Context context) throws ClientProtocolException, IOException {
		Logger.d(TAG, "getUserDetailInfoResult()");
		GetUserDetailInfoResult result = null;
		if(!checkSessionTicket(context))
		{
			GetUserDetailInfoEntity entity = new GetUserDetailInfoEntity();
			// This entity carries no market or game ID: only ticket, API version and member
			// number.
			entity.setSessionTicket(mSessionTicket);
			entity.setAPIVersion(getSDKVersion());
			entity.setMemberNo(mMemberNo);
			result = (GetUserDetailInfoResult) requestServer(Define.SERVER_URL_GET_USER_DETAIL_INFO,
					entity, GetUserDetailInfoResult.class);
			if(result != null){
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = (GetUserDetailInfoResult) requestServer(Define.SERVER_URL_GET_USER_DETAIL_INFO, 
							entity, GetUserDetailInfoResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}	
		}
		return result;
	}

	/**
	 * 유저 상태 정보 업데이트
	 * @param context
	 * @param infoCode
	 * @param info
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static BaseResult setUserDetailInfoResult(Context context, int infoCode, String info)
			throws ClientProtocolException, IOException {
		Logger.d(TAG, "setUserDetailInfoResult()");
		BaseResult result = null;
		if (!checkSessionTicket(context))
		{
			SetUserDetailInfoEntity entity = new SetUserDetailInfoEntity();
			entity.setUserInfoCode(infoCode);
			entity.setUserInfoMessage(info);
			// Uses the game ID metadata here, whereas most other calls send the market game ID.
			// The reply is parsed as a plain BaseResult.
			entity.setGameID(getGameId(context));
			entity.setMemberNo(mMemberNo);
			entity.setSessionTicket(mSessionTicket);
			entity.setAPIVersion(getSDKVersion());
			result = requestServer(Define.SERVER_URL_SET_USER_INFO, entity, BaseResult.class);
			if(result != null){
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = requestServer(Define.SERVER_URL_SET_USER_INFO, entity, BaseResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}
		}
		return result;
	}

	/**
	 * 이미지 업로드
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static UserProfilePhotoResult setUserProfilePhotoResult(Context context,String photoPath, boolean isFile) throws ClientProtocolException, IOException {
		Logger.d(TAG, "setUserProfilePhotoResult()");
		
		// STRICT multipart with UTF-8 text. This upload has no session-ticket part and goes
		// through neither checkSessionTicket nor refreshSessionTicket; only the maintenance check
		// applies.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
		UserProfilePhotoResult result = null;
		
		// Built outside the try, so an UnsupportedEncodingException from StringBody reaches the
		// caller as the declared IOException. The member number is sent as text even when it is
		// -1.
		StringBody sbody = new StringBody(String.valueOf(mMemberNo));
		entity.addPart("memberNo",sbody);
		Logger.d(TAG, "photoPath = " + photoPath);			
		// isFile selects between uploading the local file as "photo" and sending photoPath as a
		// "photoUrl" text part.
		if(isFile){
			File file = new File(photoPath);
			FileBody fileBody = new FileBody(file);
			entity.addPart("photo", fileBody);
		}else{
			StringBody photoUrl = new StringBody(photoPath);
			entity.addPart("photoUrl", photoUrl);
		}
		
		// Any failure while sending or parsing is only logged and leaves result null.
		try {
			MelvirenHttpRequest httpRequest = new MelvirenHttpRequest();
			String resultJson = httpRequest.executeMultiPart(Define.SERVER_URL_PHOTO, entity);
			result = Global.gson.fromJson(resultJson, UserProfilePhotoResult.class);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		if(result != null){
			if(checkPoaServer(context,result.getReturnCode()))
				result = null;
		}
			
		return result;
	}

	/**
	 * 세션 로긴시 필요한 SessionTicket
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static GetSecureSessionTicketResult getSecureSessionTicket(Context context)
			throws ClientProtocolException, IOException {
		Logger.d(TAG, "getSecureSessionTicket()");
		GetSecureSessionTicketResult result = null;
		if (!checkSessionTicket(context))
		{
			GetSecureSessionTicketEntity entity = new GetSecureSessionTicketEntity();
			entity.setMemberNo(mMemberNo);
			// The current ticket is sent in exchange for a secure ticket. Nothing here stores the
			// returned value in mSessionTicket.
			entity.setSessionTicket(mSessionTicket);
			entity.setAPIVersion(getSDKVersion());
			result = (GetSecureSessionTicketResult) requestServer(Define.SERVER_URL_GET_SECURE_SESSION_TICKET, entity,
					GetSecureSessionTicketResult.class);
			if (result != null) {
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = (GetSecureSessionTicketResult) requestServer(Define.SERVER_URL_GET_SECURE_SESSION_TICKET, entity, GetSecureSessionTicketResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}
		}
		return result;
	}
	
	/**
	 * 마켓 아이디로 게임 아이템 정보 가져오기
	 * @param context
	 * @param itemID
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static ItemInfoResult getItemInfo(Context context, String itemID) throws ClientProtocolException, IOException {
		Logger.d(TAG, "getItemInfo()");
		ItemInfoResult result = null;
		if(!checkSessionTicket(context))
		{
			ItemInfoEntity entity = new ItemInfoEntity();
			entity.setAPIVersion(getSDKVersion());
			entity.setSessionTicket(mSessionTicket);
			entity.setMemberNo(mMemberNo);
			// The nested context carries the billing API version ("1.1.0"), while the outer entity
			// carries the SDK version ("1.0.15"). Both must be set for billing calls.
			ItemInfoEntityContext entityContext = new ItemInfoEntityContext(); 
			entityContext.setAPIVersion(getBillingVersion());
			entityContext.setMarketGameID(getMarketGameId(context));
			// The currency field receives the locale country code from getCurrency, for example
			// "KR".
			entityContext.setCurrency(getCurrency(context));
			entityContext.setItemID(itemID);
			entity.setContext(entityContext);
			result = (ItemInfoResult) requestServer(Define.SERVER_URL_ITEM_INFO, entity, ItemInfoResult.class);
			if (result != null) {
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = (ItemInfoResult) requestServer(Define.SERVER_URL_ITEM_INFO, entity, ItemInfoResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}
		}
		return result;
	}
	
	/**
	 * 주문 상품 중개
	 * @param context
	 * @param marketItemId 상품정보얻기에서 받은 마켓 아이템 아이디
	 * @param price 상품 가격
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static IssueOrderResult getIssueOrderResult(Context context, String marketItemId, String price) throws ClientProtocolException, IOException {
		Logger.d(TAG, "getIssueOrderResult()");
		IssueOrderResult result = null;
		if(!checkSessionTicket(context))
		{
			IssueOrderEntity entity = new IssueOrderEntity(); 
			entity.setAPIVersion(getSDKVersion());
			entity.setSessionTicket(mSessionTicket);
			entity.setMemberNo(mMemberNo);
			IssueOrderEntityContext entityContext = new IssueOrderEntityContext();
			entityContext.setAPIVersion(getBillingVersion());
			entityContext.setMarketItemID(marketItemId);
			// The member number goes into both the outer entity and the order context. Price is
			// passed through as the caller's string with no parsing.
			entityContext.setMemberNo(mMemberNo);
			entityContext.setPrice(price);
			entityContext.setNation(getCurrency(context));
			entity.setContext(entityContext);
			result = (IssueOrderResult) requestServer(Define.SERVER_URL_ISSUE_ORDER, entity, IssueOrderResult.class);
			if (result != null) {
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = (IssueOrderResult) requestServer(Define.SERVER_URL_ISSUE_ORDER, entity, IssueOrderResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}
		}
		return result;
	}
	
	/**
	 * 구글 거래 성공 확인
	 * @param context
	 * @param orderID
	 * @param marketOrderID
	 * @param marketTokenID
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static OrderConfirmResult getOrderConfirmResult(Context context, String orderID,
			String marketOrderID, String marketTokenID)
			throws ClientProtocolException, IOException {
		Logger.d(TAG, "getConfirmOrderResult()");
		OrderConfirmResult result = null;
		if(!checkSessionTicket(context))
		{
			OrderConfirmEntity entity = new OrderConfirmEntity();
			entity.setAPIVersion(getSDKVersion());
			entity.setSessionTicket(mSessionTicket);
			entity.setMemberNo(mMemberNo);
			OrderConfirmEntityContext entityContext = new OrderConfirmEntityContext();
			entityContext.setAPIVersion(getBillingVersion());
			entityContext.setMemberNo(mMemberNo);
			// orderID is the order ID issued by this server, while marketOrderID and marketTokenID
			// come from the store purchase. All three go in the context.
			entityContext.setOrderID(orderID);
			entityContext.setMarketOrderID(marketOrderID);
			entityContext.setMarketTokenID(marketTokenID);
			entity.setContext(entityContext);
			result = (OrderConfirmResult) requestServer(
					Define.SERVER_URL_CONFIRM_ORDER, entity,
					OrderConfirmResult.class);
			if (result != null) {
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = (OrderConfirmResult) requestServer(
							Define.SERVER_URL_CONFIRM_ORDER, entity,
							OrderConfirmResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}
		}
		return result;
	}
	
	/**
	 *  현재 비번과 맞는지 확인
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static BaseResult getCheckPwResult(Context context,String password)
			throws ClientProtocolException, IOException {
		Logger.d(TAG, "setUserDetailInfoResult()");
		BaseResult result = null;
		if(!checkSessionTicket(context))
		{
			CheckPwEntity entity = new CheckPwEntity();
			entity.setAPIVersion(getSDKVersion());
			entity.setMemberNo(mMemberNo);
			entity.setPassword(password);
			entity.setSessionTicket(mSessionTicket);			
			result = requestServer(Define.SERVER_URL_GET_CHECK_PASSWORD, entity, BaseResult.class);
			if(result != null){
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = requestServer(Define.SERVER_URL_GET_CHECK_PASSWORD, entity, BaseResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}			
		}
		return result;
	}	
	
	/**
	 * 이메일 보내기
	 * @param context
	 * @param email
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static BaseResult sendEmail(Context context, String email) throws ClientProtocolException, IOException {
		Logger.d(TAG, "sendEmail()");			
		BaseResult result = null;
		
		try {
			Configuration config = context.getResources().getConfiguration();
			Locale systemLocale = config.locale;
			String currentLanguage = systemLocale.getLanguage();		
			MelvirenHttpRequest httpRequest = new MelvirenHttpRequest();
			String resultJson = httpRequest.sendGet(String.format("%s%s?lang=%s", Define.SERVER_URL_SEND_EMAIL, URLEncoder.encode(email, "UTF-8"), currentLanguage));
			Logger.d(TAG, "resultJson : " + resultJson);
			result = Global.gson.fromJson(resultJson, BaseResult.class);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 *친구정보얻기(회원정보)
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static GetUserInfoByMemberIDResult getUserInfoByMemberID(
			Context context,ArrayList<String> memberIDList , int accountType) throws ClientProtocolException, IOException {
		Logger.d(TAG, "getUserInfoByMemberID()");
		GetUserInfoByMemberIDResult result = null;
		if(!checkSessionTicket(context))
		{
			GetUserInfoByMemberIDEntity entity = new GetUserInfoByMemberIDEntity();
			entity.setSessionTicket(mSessionTicket);
			entity.setAPIVersion(getSDKVersion());
			// The member number is read from preferences under mLoginType rather than taken from
			// mMemberNo, so it can differ from the field if the two diverge.
			entity.setMemberNo(PreferUtil.getMemberNo(context, mLoginType));
			entity.setAccountType(accountType);
			entity.setMemberIDList(memberIDList);
			entity.setGameID(getGameId(context));
			result = (GetUserInfoByMemberIDResult) requestServer(Define.SERVER_URL_GET_USER_INFO_BY_MEMBERID, entity, GetUserInfoByMemberIDResult.class);
			if(result != null){
				if(refreshSessionTicket(context,result.getReturnCode())) {
					entity.setSessionTicket(mSessionTicket);
					result = (GetUserInfoByMemberIDResult) requestServer(Define.SERVER_URL_GET_USER_INFO_BY_MEMBERID, entity, GetUserInfoByMemberIDResult.class);
				}
				if(result != null && checkPoaServer(context,result.getReturnCode()))
					result = null;
			}			
		}
		return result;
	}	
	
	
	/**
	 * Serializes the entity with Global.gson and posts it. Network exceptions are logged and give
	 * null, and an empty reply also gives null. A Gson parse exception is not caught and
	 * propagates. resultClass must be BaseResult or a subclass, or the cast throws
	 * ClassCastException.
	 */
	private static BaseResult requestServer(String url, Object obj, Class<?> resultClass) {
		Logger.i(TAG, "requestServer url : " + url);
		MelvirenHttpRequest httpRequest = new MelvirenHttpRequest();
		BaseResult result = null;
		String resultJson = null;
		try {
			resultJson = httpRequest.sendPost(url, Global.gson.toJson(obj));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		if (!PUtils.isNull(resultJson)) {
			Logger.d(TAG, "response json : " + resultJson);
			result = (BaseResult) Global.gson.fromJson(resultJson, resultClass);
		}
		return result;
	}
	
	/**
	 * 세션 듀얼 접속
	 * @param context
	 * @return
	 */
	private static boolean checkSessionTicket(Context context) {
		boolean isUpdate = false;
		switch (HeartbeatService.mReturnCode) {
			case BaseResult.RETURN_CODE_MGS_BROKEN:
			case BaseResult.RETURN_CODE_ARG_IS_WRONG:
			case BaseResult.RETURN_CODE_ST_IS_NULL:
			case BaseResult.RETURN_CODE_ST_EXCEPTION:
			case BaseResult.RETURN_CODE_ST_IS_TIME_OUT:
			case BaseResult.RETURN_CODE_ST_DECRYPT_ERROR:
			case BaseResult.RETURN_CODE_ST_IS_WRONG:
			case BaseResult.RETURN_CODE_ST_DIFF_MEMBERNO:
			case BaseResult.RETURN_CODE_ST_CREATE_FAIL:
			case BaseResult.RETURN_CODE_NET_LINK_IS_NULL:
				isUpdate = true;
				try {
					LoginResult sessionLoginResult = login(context);
					if(sessionLoginResult != null) {
						HeartbeatService.mReturnCode = sessionLoginResult.getReturnCode(); 
						if(HeartbeatService.mReturnCode == 0) {
							isUpdate = false;
							mSessionTicket = sessionLoginResult.getSessionTicket();
							Logger.d(TAG, "sessionLogin Success!");
						}
						else
							Logger.d(TAG, "sessionLogin Fail!");
					}
					else
						Logger.d(TAG, "sessionLogin Fail!");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		return isUpdate;
	}
	
	
	/**
	 * Uses the same ten session-failure codes as checkSessionTicket, but tests the code of a reply
	 * just received. It returns true only when the re-login succeeded, which is the caller's
	 * signal to resend once. Unlike checkSessionTicket, it does not update
	 * HeartbeatService.mReturnCode.
	 */
	private static  boolean refreshSessionTicket(Context context,int returnCode) {
		boolean isRefresh = false;
		Logger.i(TAG, "refreshSessionTicket resultCode : " + returnCode);
		switch (returnCode) {
			case BaseResult.RETURN_CODE_MGS_BROKEN:
			case BaseResult.RETURN_CODE_ARG_IS_WRONG:
			case BaseResult.RETURN_CODE_ST_IS_NULL:
			case BaseResult.RETURN_CODE_ST_EXCEPTION:
			case BaseResult.RETURN_CODE_ST_IS_TIME_OUT:
			case BaseResult.RETURN_CODE_ST_DECRYPT_ERROR:
			case BaseResult.RETURN_CODE_ST_IS_WRONG:
			case BaseResult.RETURN_CODE_ST_DIFF_MEMBERNO:
			case BaseResult.RETURN_CODE_ST_CREATE_FAIL:
			case BaseResult.RETURN_CODE_NET_LINK_IS_NULL:
				isRefresh = sessionLogin(context);
				break;
			default:
				break;
		}
		return isRefresh;
	}
	
	/**
	 * Calls login() and stores its ticket only on return code 0. A null result, a non-zero code or
	 * an exception all give false and leave mSessionTicket unchanged.
	 */
	private static boolean sessionLogin(Context context) {
		Logger.d(TAG, "sessionLogin()");
		boolean result = false;
		try {
			LoginResult sessionLoginResult = login(context);
			if(sessionLoginResult != null) {
				int returnCode = sessionLoginResult.getReturnCode();
				if(returnCode == 0) {
					result = true;
					mSessionTicket = sessionLoginResult.getSessionTicket();
					Logger.d(TAG, "sessionLogin Success!");
				}
				else
					Logger.d(TAG, "sessionLogin Fail!");
			}
			else
				Logger.d(TAG, "sessionLogin Fail!");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * IGAWorks 액티비티
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public synchronized static IGAWorksResult IGAWorks(Context context) throws ClientProtocolException, IOException {
		Logger.d(TAG, "IGAWorksResult()");
		IGAWorksEntity igawEntity = new IGAWorksEntity();
		IGAWorksResult igawResult = null;
		igawEntity.setAppkey(getIgaworksAppKey(context));
		igawEntity.setPuid(getIGAWorksPuid(context));
		igawEntity.setVersion(getIgaworksVersion(context));
		// Activity ID and vendor are fixed values. They are part of both the form and the signed
		// string.
		igawEntity.setActivityid("1");
		igawEntity.setVendor("google");
		// The signature covers the fields concatenated in the order appkey, puid, version,
		// activityid, vendor. A null puid enters that string as the text "null".
		igawEntity.setSignedvalue(getIGAWorksSignedValue(igawEntity.getAppkey(), igawEntity.getPuid(), igawEntity.getVersion(), igawEntity.getActivityid(), igawEntity.getVendor()));
		
		// Parameter names and values here must match the signed fields exactly, or the signed
		// value will not correspond to what is sent.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("appkey", igawEntity.getAppkey()));
		parameters.add(new BasicNameValuePair("puid", igawEntity.getPuid()));
		parameters.add(new BasicNameValuePair("version", igawEntity.getVersion()));
		parameters.add(new BasicNameValuePair("activityid", igawEntity.getActivityid()));
		parameters.add(new BasicNameValuePair("vendor", igawEntity.getVendor()));
		parameters.add(new BasicNameValuePair("signedvalue", igawEntity.getSignedvalue()));
		Logger.i("IGAWorks", igawEntity.toString());
		Logger.i("IGAWorks", "parameters : " + parameters.toString());

		try {
			MelvirenHttpRequest httpRequest = new MelvirenHttpRequest();
			String resultJson = httpRequest.executeBasicPart(Define.SERVER_URL_IGAWORKS, parameters);
			igawResult = Global.gson.fromJson(resultJson, IGAWorksResult.class);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return igawResult;
	}
	
	/**
	 * Encrypts the device IMEI with AES/CBC/PKCS5Padding and returns it as lowercase hex. The key
	 * is the byte form of keyString and the IV is its first 16 characters. The key byte length
	 * must be 16, 24 or 32, or init throws, the exception is swallowed, and null is returned.
	 */
	private static String getIGAWorksPuid(Context context) {
		byte[] encrypted = null;
		
		String plaintext = getDeviceIMEI(context);
		String keyString = "IGAWORKS_AES_KEY_PLACEHOLDER_32B";
		SecretKeySpec key = new SecretKeySpec(keyString.getBytes(), "AES");
		IvParameterSpec iv = new IvParameterSpec(keyString.substring(0,16).getBytes());

		try{
			Cipher c = Cipher.getInstance( "AES/CBC/PKCS5PADDING" );
			c.init( Cipher.ENCRYPT_MODE, key, iv );
			// A null IMEI throws NullPointerException here, and it is caught silently like every
			// other failure in this block.
			encrypted = c.doFinal( plaintext.getBytes() );
		}
		catch( Exception ex ){}
		
		// PKCS5 output is a whole number of 16-byte blocks, so a non-null result is always a
		// multiple of 32 hex characters.
		if( encrypted != null && encrypted.length != 0 ){
			StringBuffer result = new StringBuffer(encrypted.length * 2);
			
			for(int x = 0 ; x < encrypted.length ; x++){
			  // Masking with 0xff makes the byte non-negative, and the leading "0" pads single
			  // digits. For example, 0x0A gives "0a", which stays "0a", and -1 gives "0ff", whose
			  // last two characters are "ff".
			  String number = "0" + Integer.toHexString(encrypted[x] & 0xff);
			  result.append(number.substring(number.length() -2, number.length()));
			}
			
			return result.toString();
		}
		
		return null;
	}
	
	/**
	 * HmacMD5 over the concatenated fields, returned as 32 lowercase hex characters since the MAC
	 * is 16 bytes. Any exception is swallowed and gives null.
	 */
	private static String getIGAWorksSignedValue(String appkey, String puid, String version, String activityid, String vendor) {
		byte[] hashValue = null;
		
		//appkey+puid+version+activityid+vendor
		String macKey = "IGAWORKS_HMAC_KEY_PLACEHOLDER";	//시크릿키
		String plaintext = appkey+puid+version+activityid+vendor;
		
		SecretKeySpec sk = new SecretKeySpec(macKey.getBytes(), "HmacMD5");
	    
	    try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(sk);
			hashValue = mac.doFinal(plaintext.getBytes());
	    }
	    catch (Exception e) {}
	    
	    if(hashValue != null) {
	    	StringBuffer hexString = new StringBuffer();
	    	for (int i=0;i<hashValue.length;i++) {
	    		int d = hashValue[i];
	    		// Converts a signed byte to 0–255 before printing. For example, -3 becomes 253,
	    		// giving "fd", and 5 is padded to "05".
	    		d = d < 0 ? d + 256 : d;
	    		if(d < 16) hexString.append("0");
	    		hexString.append(Integer.toString(d,16));	
	    	}
	    	return hexString.toString();
	    }
	    
		return null;
	}
	
	
	/**
	 * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and can return null on
	 * devices without telephony. That null then reaches getIGAWorksPuid.
	 */
	public static String getDeviceIMEI(Context context) {
	    TelephonyManager mngr = (TelephonyManager)
	            context.getSystemService(Context.TELEPHONY_SERVICE);
	    return mngr.getDeviceId();
	}
	

	/**
	 * Besides returning the stored login type, this overwrites the shared mLoginType, which the
	 * lookups in initialize and isLogin rely on.
	 */
	public static int getCurrentLoginType(Context context) {
		Logger.d(TAG, "getCurrentLoginType()");
		mLoginType = PreferUtil.getMemberLoginType(context);
		Logger.d(TAG, "mLoginType = " + mLoginType);
		return mLoginType;
	}
	
	/**
	 * OS Name
	 * @return
	 */
	public static String getOsName() {
		return "android";
	} 
	
	/**
	 * Sdk Version
	 * @return
	 */
	public static String getSDKVersion() {
		return "1.0.15";
	} 	
	
	/**
	 * Billing Version
	 * @return
	 */
	public static String getBillingVersion() {
		return "1.1.0";
	} 	
	
	/**
	 * 카운트리 코드
	 * @param context
	 * @return
	 */
	public static String getCurrency(Context context) {
		Configuration config = context.getResources().getConfiguration();
		Locale systemLocale = config.locale;
		return systemLocale.getCountry();
	}
	/**
	 * 기기 정보 취득
	 * @param context
	 * @return
	 */
	public static DeviceInfo getDeviceInfo(Context context) {
		Configuration config = context.getResources().getConfiguration();
		Locale systemLocale = config.locale;
		DeviceInfo info = new DeviceInfo();
		String name					= Build.MODEL.toString().trim();
		String osName				= getOsName();
		String language				= systemLocale.getLanguage();
		String osVersion			= Build.VERSION.RELEASE;
		String country				= systemLocale.getCountry();
		info.setDeviceName(name);
		info.setOSName(osName);
		info.setLanguage(language);
		info.setOSVersion(osVersion);
		info.setCountry(country);
		info.setDeviceID(getDeviceId(context));
		info.setRooting(getDeviceRooting());
		return info;
	}
	
	private static String getDeviceRooting(){
		
		// The file checks run only once per process. Every later call reuses the cached "Y" or
		// "N".
		if(PUtils.isNull(m_IsRooting))
		{
			if(checkRootingFiles(createFiles(RootFilesPath))){
				m_IsRooting = "Y";
			}else{
				m_IsRooting = "N";
			}		
		}
		return m_IsRooting;
	}
	
	private static File [] createFiles (String [] sfiles) 
	{
		File [] rootingFiles = new File[sfiles.length];
		for(int i =0; i < sfiles.length; i++)
		{
			rootingFiles[i] = new File (sfiles[i]);
		}
		return rootingFiles;
	}
	
    private static boolean checkRootingFiles (File ... file)
    {
    		// Null entries are skipped, and the first existing regular file returns true.
    		for(File f:file)
    			if( f!= null && f.exists() && f.isFile()) return true;
    	return false;
    }
    
	/**
	 * 디바이스 머신 Id
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		return info.getMacAddress();
	}	
	
	/**
	 * 패키지 이름
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 마켓 어플리케이션 ID
	 * @param context
	 * @return
	 */
	public static String getMarketGameId(Context context) {
		// Reads the manifest metadata key once and caches it. The later metadata getters follow
		// the same pattern.
		if(PUtils.isNull(m_MarketGameId))
			m_MarketGameId = PUtils.getMetaData(context, "MELVIREN_MARKET_GAME_ID");
		return m_MarketGameId;
	}	
	
	/**
	 * Game ID
	 * @param context
	 * @return
	 */
	public static String getGameId(Context context) {
		if(PUtils.isNull(m_GameId))
			m_GameId = PUtils.getMetaData(context, "MELVIREN_GAME_ID");
		return m_GameId;
	}
	
	/**
	 * gameVersion
	 * @param context
	 * @return
	 */
	public static String getGameVersion(Context context) {
		if(PUtils.isNull(m_GameVersion))
			m_GameVersion = PUtils.getMetaData(context, "MELVIREN_GAME_VERSION");
		return m_GameVersion;
	}
	
	/**
	 * getGameName
	 * @param context
	 * @return
	 */
	public static String getGameName(Context context) {
		if(PUtils.isNull(m_GameName))
			m_GameName = PUtils.getMetaData(context, "MELVIREN_GAME_NAME");
		return m_GameName;
	}
	
	/**
	 * FaceBook AppId
	 * @param context
	 * @return
	 */
	public static String getFaceBookAppID(Context context) {
		if(PUtils.isNull(m_FaceBookAppId))
			m_FaceBookAppId = PUtils.getMetaData(context, "com.facebook.sdk.ApplicationId");
		return m_FaceBookAppId;
	}
	
	/**
	 * IGAWorks App Key
	 * @param context
	 * @return
	 */
	public static String getIgaworksAppKey(Context context) {
		if(PUtils.isNull(m_IGAWorksAppKey))
			m_IGAWorksAppKey = PUtils.getMetaData(context, "MELVIREN_IGAWORKS_APP_KEY");
		return m_IGAWorksAppKey;
	}
	
	/**
	 * IGAWorks Version
	 * @param context
	 * @return
	 */
	public static String getIgaworksVersion(Context context) {
		if(PUtils.isNull(m_IGAWorksVersion))
			m_IGAWorksVersion = PUtils.getMetaData(context, "MELVIREN_IGAWORKS_VERSION");
		return m_IGAWorksVersion;
	}	
	/**
	 * 팜플접속서버 정보
	 * @param context
	 * @return
	 */
	public static Zone getMelvirenLaunchingZone(Context context) {
		Zone zone = Zone.LIVE;
		if("QA_KR".equals(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_ZONE")))
			zone = Zone.QA;
		else if("DEV_KR".equals(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_ZONE")))
			zone = Zone.DEV;
		else if("META_KR".equals(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_ZONE")))
			zone = Zone.META;
		return zone;
	}
	
	/**
	 * 접속유무
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context) {
		Logger.d(TAG, "isLogin()");
		// Decided by the member number stored in preferences under mLoginType, not by mMemberNo or
		// the session ticket. A stored -1 means logged out.
		return PreferUtil.getMemberNo(context,mLoginType) == -1 ? false:true;		
	}
	
	/**
	 * Only RETURN_CODE_CHECK_POA_SERVER counts. It opens NoticeActivity with notice type 1,
	 * reordered to the front if already running, and returns true so the caller replaces its
	 * result with null.
	 */
	private static boolean checkPoaServer(Context context,int returnCode) {
		boolean result = false;
		if(BaseResult.RETURN_CODE_CHECK_POA_SERVER == returnCode) {
			Intent intent = new Intent(context, NoticeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("EXTRA:notice_type", 1);
			context.startActivity(intent);
			result = true;
		}
		return result;
	}
	
	public static void clearMemory(Context context){
		Logger.d(TAG,"clearMemory()");
		// Stored member info is cleared only for login types 1 and up. Type 0 keeps its stored
		// member number and auto-login ticket, so the next initialize reloads them.
		if(mLoginType >= 1 ){
			PreferUtil.clearMemberInfo(context);
			PreferUtil.clearMemberInfo();			
		}
		// Resets the in-memory identity to the "no member" values that login() and initialize test
		// for. mSessionTicket is left as it is.
		mLoginType = -1;
		mMemberNo = -1;
		mNickName = null;
		mProfileImgUrl = null;
	}
}
