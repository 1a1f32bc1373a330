/*
 * Bridges a Unity game to the Melviren SDK. Unity calls the public static melviren* methods. Each
 * one packs its arguments into a Message and posts it to a matching Handler, whose handleMessage
 * calls the SDK with the activity stored in onCreate. Results come back through callback objects
 * and notifier observers. They encode their values as a '|'-separated string and pass it with
 * UnityPlayer.UnitySendMessage to the GameObject named in targetObjectName. The static fields
 * instance, melvirenSdk and targetObjectName are shared by all of these, so onCreate must run
 * before any call. Callback numbers let Unity match a reply to the request that caused it.
 */
package com.melviren.palmplesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.Session;
import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.api.MelvirenSdk;
import com.melviren.palmplesdk.api.notifier.GameNoticeNotifier;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.api.notifier.LogoutNotifier;
import com.melviren.palmplesdk.api.notifier.PurchaseNotifier;
import com.melviren.palmplesdk.api.notifier.UnregisterNotifier;
import com.melviren.palmplesdk.model.MelvirenFeedType;
import com.melviren.palmplesdk.model.auth.LoginUserInfo;
import com.melviren.palmplesdk.util.Logger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields the handlers read are filled in onCreate, so any melviren* call expects this
 * activity to have been created first.
 */
public class MelvirenPluginActivity extends UnityPlayerActivity {

	private static final String			TAG					= "MelvirenPluginActivity";
	/**
	 * Activity passed to every SDK call; set from UnityPlayer.currentActivity in onCreate.
	 */
	private static Activity	instance = null;

	private static MelvirenSdk		melvirenSdk			= null;
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage below. It is replaced by
	 * melvirenInitialize, and "ReceiverObject" is used until then.
	 */
	private static String			targetObjectName	= "ReceiverObject";
	/**
	 * Set only by a successful initialize callback and never cleared in this class; read by
	 * melvirenIsInitialize.
	 */
	private static boolean 		bInitialize = false;

	/**
	 * Handler() with no Looper argument binds to the Looper of the thread running this class's
	 * static initializer. The melviren* methods therefore only post, and the SDK call runs later
	 * on that Looper.
	 */
	private static Handler hInitialize = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg );

			int callbackNum = msg.arg1;
			// The number is stored before initialize so either reply can echo it back. Only one
			// slot is kept, so a second melvirenInitialize before a reply overwrites the first
			// number.
			onMelvirenInitializeCallback.setCallbackNum( callbackNum );
			melvirenSdk.initialize( instance, MelvirenPluginActivity.onMelvirenInitializeCallback );
			Logger.d( TAG, "After initialize called." );
		}
	};

	private static Handler hPause = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg );

			Logger.d( TAG, "[pause.handleMessage]" );
			melvirenSdk.pause( instance );
			Logger.d( TAG, "[pause] end" );
		}
	};

	private static Handler hResume = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg );

			Logger.d( TAG, "[resume.handleMessage]" );
			melvirenSdk.resume( instance );
			Logger.d( TAG, "[resume] end" );
		}
	};

	private static Handler hLogin = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg );

			Logger.d( TAG, "[login.handleMessage]" );
			melvirenSdk.login( instance );
			Logger.d( TAG, "[login] end" );
		}
	};

	private static Handler hGetSecureSessionTicket = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg );

			Logger.d( TAG, "[getSecureSessionTicket.handleMessage]" );
			// Queued, not overwritten: each ticket request adds its number and each answer takes
			// the oldest one.
			onSecureSessionTicketCallback.setCallbackNum( msg.arg1 );
			melvirenSdk.getSecureSessionTicket( instance, MelvirenPluginActivity.onSecureSessionTicketCallback );
			Logger.d( TAG, "[getSecureSessionTicket] end" );
		}
	};

	private static Handler hLaunchUI = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg );

			Logger.d( TAG, "[melvirenLaunchUI.handleMessage]" );
			// msg.obj carries the target string given to melvirenLaunchUI, cast back from Object.
			melvirenSdk.launchUI( (String)msg.obj, instance );
			Logger.d( TAG, "[melvirenLaunchUI] end" );
		}
	};

	/**
	 * Same path as hLaunchUI, but with a fixed UI target instead of one passed from Unity.
	 */
	private static Handler hViewNews = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg );

			Logger.d( TAG, "[viewNews.handleMessage]" );
			melvirenSdk.launchUI( "PALMPLEUI://web/gamenews", instance );
			Logger.d( TAG, "[viewNews] end" );
		}
	};

	private static Handler hViewProfile = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg );

			Logger.d( TAG, "[viewProfile.handleMessage]" );
			melvirenSdk.launchUI( "PALMPLEUI://profile/main", instance );
			Logger.d( TAG, "[viewProfile] end" );
		}
	};

	private static Handler hItemInfo = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg );

			Logger.d( TAG, "[melvirenItemInfo.handleMessage]" );
			// Item info requests queue their numbers the same way ticket requests do, so answers
			// must come back in request order.
			onItemInfoCallback.setCallbackNum( msg.arg1 );
			melvirenSdk.getItemInfo( instance,(String)msg.obj, MelvirenPluginActivity.onItemInfoCallback );
			Logger.d( TAG, "[melvirenItemInfo] end" );
		}
	};
	
	private static Handler hPurchase = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg ); 

			Logger.d( TAG, "[purchase.handleMessage]" );
			// No callback is passed here; the only purchase result this class forwards to Unity is
			// the one from purchaseObserver.
			melvirenSdk.purchase( instance,(String)msg.obj );
			Logger.d( TAG, "[purchase] end" );
		}
	};

	private static Handler hPostFeed = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage( msg );

			Logger.d( TAG, "[melvirenPostFeed.handleMessage]" );

			// The map is built by melvirenPostFeed with the keys MelvirenFeedType (an Integer) and
			// FeedInfo (a JSON string).
			@SuppressWarnings( "unchecked" )
			Map<String, Object> map = (Map<String, Object>)msg.obj;

			MelvirenFeedType feedType = MelvirenFeedType.FEED_FACEBOOK_TO_ME;
			int type = (Integer)map.get( "MelvirenFeedType" );
			// Only 0 and 1 are accepted. For example, type 2 sends "-1|24|Invalid
			// MelvirenFeedType|" to Unity and never reaches the SDK.
			switch( type ) {
				case 0:
					feedType = MelvirenFeedType.FEED_FACEBOOK_TO_ME;
					break;
				case 1:
					feedType = MelvirenFeedType.FEED_FACEBOOK_TO_MELVIREN;
					break;
				default:
					MelvirenPluginActivity.onPostFeedCallback.onCompleted( -1, "Invalid MelvirenFeedType" );
					return;
			}

			HashMap<String, String> mapFeedInfo = new HashMap<String, String>();
			String feedInfo = ( map.get( "FeedInfo" ) ).toString();// 오브젝트를 스트링으로 바꿩. 
			try {
				// Only the top-level keys are copied, each value read with getString. Malformed
				// JSON is reported as -1 with "Invalid Feed Info." through the same callback Unity
				// listens on.
				JSONObject jsonObject = new JSONObject( feedInfo );
				Iterator<String> iter = jsonObject.keys();
				while( iter.hasNext() ) {
					String key = iter.next();
					String value = jsonObject.getString( key );
					mapFeedInfo.put( key, value );
				}
			} catch( JSONException e ) {
				MelvirenPluginActivity.onPostFeedCallback.onCompleted( -1, "Invalid Feed Info." );
				return;
			}

			melvirenSdk.postFeed( instance, feedType, mapFeedInfo, MelvirenPluginActivity.onPostFeedCallback );
		}
	};

	/**********************************
	 * Define			 *
	 **********************************/
	public static boolean melvirenIsLogging() {
		return Define.SHOW_LOG;
	}

	/**********************************
	 * Initialize		 *
	 **********************************/
	public interface OnMelvirenInitializeCallback extends MelvirenSdk.OnInitializeCallback {
		/**
		 * Fields in an interface are implicitly static final, so this is a constant 0; each
		 * implementation declares its own callbackNum.
		 */
		int callbackNum = 0;

		public void setCallbackNum(int num);
	}

	public static OnMelvirenInitializeCallback onMelvirenInitializeCallback = new OnMelvirenInitializeCallback() {
		// Single slot holding the number from the latest melvirenInitialize; echoed as the first
		// field of both replies.
		public int callbackNum = 0;

		public void setCallbackNum(int num) {
			callbackNum = num;
		}

		@Override
		public void onFail(int returnCode, String returnMessage) {
			Logger.d( TAG, "[onFail]" );
			// Reply layout is callbackNum, returnCode, returnMessage. For example, 3, 0 and "OK"
			// encode as "3|0|2|OK|".
			String msg = new String();
			msg = AddIntValue( msg, callbackNum );
			msg = AddIntValue( msg, returnCode );
			msg = AddStringValue( msg, returnMessage );
			Logger.d( TAG, msg );
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_message_initialize", msg );
		}

		@Override
		public void onSuccess(int returnCode, String returnMessage) {
			Logger.d( TAG, "[onSuccess]" );
			String msg = new String();
			msg = AddIntValue( msg, callbackNum );
			msg = AddIntValue( msg, returnCode );
			msg = AddStringValue( msg, returnMessage );
			
			// Set before the success reply is sent, so melvirenIsInitialize already returns true
			// by the time the reply is posted to Unity.
			bInitialize = true;
			
			Logger.d( TAG, msg );
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_message_initialize", msg );
		}
	};

	public static boolean melvirenIsInitialize() {
		return bInitialize;
	}
	
	public static void melvirenInitialize(String objectName, int callbackNum) {
		Logger.d( TAG, "[melvirenInitialize]" );
		// The name is set at once on the calling thread, before the posted initialize runs, so the
		// initialize replies already go to this object.
		targetObjectName = objectName;
		Message msg = new Message();
		msg.arg1 = callbackNum;
		hInitialize.sendMessage( msg );
	}

	/**********************************
	 * Pause           *
	 **********************************/
	public static void melvirenPause() {
		Logger.d( TAG, "[melvirenPause]" );
		hPause.sendMessage( new Message() );
	}

	/**********************************
	 * Resume          *
	 **********************************/
	public static void melvirenResume() {
		Logger.d( TAG, "[melvirenResume]" );
		hResume.sendMessage( new Message() );
	}

	/**********************************
	 * Login           *
	 **********************************/
	public static void melvirenLogin() {
		Logger.d( TAG, "[melvirenLogin]" );
		hLogin.sendMessage( new Message() );
	}

	/**********************************
	 * Secure Session Ticket 
	 **********************************/
	public interface OnMelvirenSecureSessionTicketCallback extends MelvirenSdk.OnSecureSessionTicketCallback {
		int callbackNum = 0;

		public void setCallbackNum(int num);
	}

	public static OnMelvirenSecureSessionTicketCallback onSecureSessionTicketCallback = new OnMelvirenSecureSessionTicketCallback() {
		// one number a request, in the order the requests were made (the SDK answers them in that order)
		public LinkedList<Integer> callbackNums = new LinkedList<Integer>();

		@Override
		public void setCallbackNum(int num) {
			callbackNums.add( num );
		}

		@Override
		public void onFail(int returnCode, String returnMessage) {
			Logger.d( TAG, "[onFail]" );
			String msg = new String();
			// poll takes the oldest stored number, pairing this answer with the earliest pending
			// ticket request.
			msg = AddIntValue( msg, callbackNums.poll() );
			msg = AddIntValue( msg, returnCode );
			msg = AddStringValue( msg, returnMessage );
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_message_secureSessiontTicket", msg );
		}

		@Override
		public void onSuccess(int returnCode, String returnMessage, String secureSessionTicket) {
			Logger.d( TAG, "[onSuccess]" );
			String msg = new String();
			msg = AddIntValue( msg, callbackNums.poll() );
			msg = AddIntValue( msg, returnCode );
			msg = AddStringValue( msg, returnMessage );
			// The ticket is appended last, after the message, and is length-prefixed like every
			// string.
			msg = AddStringValue( msg, secureSessionTicket );
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_message_secureSessiontTicket", msg );
		}
	};

	public static void melvirenGetSecureSessionTicket(int callbackNum) {
		Logger.d( TAG, "[melvirenGetSecureSessionTicket]" );
		Message msg = new Message();
		msg.arg1 = callbackNum;
		hGetSecureSessionTicket.sendMessage( msg );
	}

	/**********************************
	 * Launch UI       *
	 **********************************/
	public static void melvirenLaunchUI(String webTarget) {
		Logger.d( TAG, "[melvirenLaunchUI]" );
		Message msg = new Message();
		msg.obj = webTarget;
		hLaunchUI.sendMessage( msg );
	}

	/**********************************
	 * View News       *
	 **********************************/
	public static void melvirenViewNews() {
		Logger.d( TAG, "[melvirenViewNews]" );
		hViewNews.sendMessage( new Message() );
	}

	/**********************************
	 * View ProfilePage*
	 **********************************/
	public static void melvirenViewProfilePage() {
		Logger.d( TAG, "[melvirenViewProfilePage]" );
		hViewProfile.sendMessage( new Message() );
	}

	/**********************************
	 * get Item Info 		*
	 **********************************/
	public interface OnMelvirenItemInfoCallback extends MelvirenSdk.OnItemInfoCallback {
		int callbackNum = 0;

		public void setCallbackNum(int num);
	}

	private static OnMelvirenItemInfoCallback onItemInfoCallback = new OnMelvirenItemInfoCallback() { //인터페이스 구현 파트
		// one number a request, in the order the requests were made (the SDK answers them in that order)
		public LinkedList<Integer> callbackNums = new LinkedList<Integer>(); 

		@Override
		public void setCallbackNum(int num) {
			callbackNums.add( num );
		}

		@Override
		public void onFail(int returnCode, String returnMessage) {
			Logger.d( TAG, "OnItemInfoCallback  onFail()" );
			String msg = new String();
			msg = AddIntValue( msg, callbackNums.poll() );
			msg = AddIntValue( msg, returnCode );
			msg = AddStringValue( msg, returnMessage );
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_message_itemInfoByItemID", msg );
		}

		@Override
		public void onSuccess(int returnCode, String returnMessage, String price, int priceCash, String itemType,
				String gameId, String itemId, String marketItemID, int priceTier) {
			Logger.d( TAG, "OnItemInfoCallback  onSuccess() returnCode = " + returnCode + ", returnMessage = " + returnMessage + ", price = " + price + ", priceCash = " + priceCash
				+ ", itemType = " + itemType + ", gameId = " + gameId + ", itemId = " + itemId + ", marketItemID = " + marketItemID + ", priceTier = " + priceTier);
			String msg = new String();
			// Field order Unity must parse: callbackNum, returnCode, returnMessage, price,
			// priceCash, itemType, gameId, itemId, marketItemID, priceTier. Ints are bare and
			// strings are length-prefixed.
			msg = AddIntValue( msg, callbackNums.poll() );
			msg = AddIntValue( msg, returnCode );
			msg = AddStringValue( msg, returnMessage );
			msg = AddStringValue( msg, price );
			msg = AddIntValue( msg, priceCash );
			msg = AddStringValue( msg, itemType );
			msg = AddStringValue( msg, gameId );
			msg = AddStringValue( msg, itemId );
			msg = AddStringValue( msg, marketItemID );
			msg = AddIntValue( msg, priceTier );
			Logger.d( TAG, msg );
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_message_itemInfoByItemID", msg );
		}
	};

	public static void melvirenItemInfo(String itemID, int callbackNum) {
		Logger.d( TAG, "[melvirenItemInfo]" );
		Message msg = new Message();
		msg.arg1 = callbackNum;
		msg.obj = itemID;
		hItemInfo.sendMessage( msg );
	}
	
	/**********************************
	 * purchase Item 		*
	 **********************************/
	public static void melvirenPurchase(String itemID) {
		Logger.d( TAG, "[melvirenPurchase]" );
		Message msg = new Message();
		msg.obj = itemID;
		hPurchase.sendMessage( msg );
	}
	
	/**********************************
	 * PostFeed 		*
	 **********************************/
	public interface OnMelvirenPostFeedCallback extends MelvirenSdk.OnPostFeedCallback {
		int callbackNum = 0;

		public void setCallbackNum(int num);
	}

	private static OnMelvirenPostFeedCallback onPostFeedCallback = new OnMelvirenPostFeedCallback() {
		public int callbackNum = 0;

		public void setCallbackNum(int num) {
			callbackNum = num;
		}
		
		@Override
		public void onCompleted(int returnCode, String returnMessage) {
			Logger.d( TAG, "[OnMelvirenPostFeedCallback.onCompleted]" );
			// The reply carries only returnCode and returnMessage, with no callback number, so a
			// success with "OK" reaches Unity as "0|2|OK|".
			String msg = new String();
			msg = AddIntValue( msg, returnCode );
			msg = AddStringValue( msg, returnMessage );
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_listener_postFeed", msg );
		}
	};

	public static void melvirenPostFeed(int melvirenFeedType, String jsonFeedInfo) {
		Logger.d( TAG, "[melvirenPostFeed] " + jsonFeedInfo );

		Map<String, Object> map = new HashMap<String, Object>();
		// Both values ride in one map because a Message has a single obj slot; the int is
		// autoboxed to Integer, which hPostFeed unboxes.
		map.put( "MelvirenFeedType", melvirenFeedType );
		map.put( "FeedInfo", jsonFeedInfo );

		Message msg = new Message();
		msg.obj = map;
		hPostFeed.sendMessage( msg );
	}

	/**********************************
	 * Listener        *
	 **********************************/
	private static LoginNotifier.LoginObserver loginObserver = new LoginNotifier.LoginObserver() {
		@Override
		public void update(int returnCode, String returnMessage, LoginUserInfo loginUserInfo) {
			Logger.d( TAG, "LoginObserver  update() returnCode = " + returnCode + " , returnMessage = " + returnMessage );

			String msg = new String();

			// With no user info the field count stays the same: memberNo -1 and two empty strings.
			// For example, code 1 and "NG" give "1|2|NG|-1|0||0||".
			if( loginUserInfo == null ) {
				Logger.d( TAG, "loginUserInfo is null" );
				msg = AddIntValue( msg, returnCode );
				msg = AddStringValue( msg, returnMessage );
				msg = AddLongValue( msg, -1 );
				msg = AddStringValue( msg, "" );
				msg = AddStringValue( msg, "" );
			} else {
				msg = AddIntValue( msg, returnCode );
				msg = AddStringValue( msg, returnMessage );
				msg = AddLongValue( msg, loginUserInfo.getMemberNo() );
				msg = AddStringValue( msg, loginUserInfo.getNickName() );
				msg = AddStringValue( msg, loginUserInfo.getProfileImgUrl() );
			}

			Logger.d( TAG, msg );
			// welcomeLogin is called before Unity is told, whether or not user info was present.
			melvirenSdk.welcomeLogin( instance );
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_listener_afterLogin", msg );
		}
	};

	/**
	 * Ints are written bare with a trailing "|"; for example, 42 becomes "42|".
	 */
	private static String AddIntValue(String msg, int intValue) {

		return msg.concat( String.valueOf( intValue ) + "|" );
	}

	/**
	 * Strings are length-prefixed so a value may itself contain "|", and "a|b" becomes "3|a|b|".
	 * The length is String.length(), counted in UTF-16 units. Null and empty both give "0||", so
	 * the receiver cannot tell them apart.
	 */
	private static String AddStringValue(String msg, String stringValue) {

		if( stringValue == null || stringValue.length() == 0 ) {
			msg = msg.concat( String.valueOf( 0 ) + "|" );
			msg = msg.concat( "|" );
		} else {
			msg = msg.concat( String.valueOf( stringValue.length() ) + "|" );
			msg = msg.concat( String.valueOf( stringValue ) + "|" );
		}
		return msg;
	}

	/**
	 * Same format as AddIntValue for a long; for example, -1 becomes "-1|".
	 */
	private static String AddLongValue(String msg, long longValue) {

		return msg.concat( String.valueOf( longValue ) + "|" );
	}

	/**
	 * Instance field, unlike loginObserver, so it exists only once this activity is constructed;
	 * it is registered in onCreate.
	 */
	private GameNoticeNotifier.GameNoticeObserver gameNoticeObserver = new GameNoticeNotifier.GameNoticeObserver() {
		@Override
		public void update(int noticeCode, long noticeSeqNo, String noticeMessage, int noticeCount, int noticeTerm) {
			Logger.d( TAG, "GameNoticeObserver  update() noticeCode = " + noticeCode + ", noticeSeqNo = " + noticeSeqNo + ", noticeMessage = " + noticeMessage + ", noticeCount = " + noticeCount
				+ ", noticeTerm = "
				+ noticeTerm );

			String msg = new String();
			// Fields go out in a different order from the parameters: code, count, message, seqNo,
			// term.
			msg = AddIntValue( msg, noticeCode );
			msg = AddIntValue( msg, noticeCount );
			msg = AddStringValue( msg, noticeMessage );
			msg = AddLongValue( msg, noticeSeqNo );
			msg = AddIntValue( msg, noticeTerm );
			Logger.d( TAG, msg );
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_listener_notiGameNoticeMessage", msg );
		}
	};

	private PurchaseNotifier.PurchaseObserver purchaseObserver = new PurchaseNotifier.PurchaseObserver() {
		@Override
		public void update(int returnCode, String returnErrorDescription, String orderId) {
			Logger.d( TAG, "PurchaseObserver  update() returnCode = " + returnCode + ", returnMessage = " + returnErrorDescription + ", orderId = " + orderId );
			String msg = new String();
			msg = AddIntValue( msg, returnCode );
			msg = AddStringValue( msg, returnErrorDescription );
			// orderId follows the error description, and a null orderId becomes "0||".
			msg = AddStringValue( msg, orderId );
			Logger.d( TAG, msg );
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_listener_purchaseItem", msg );
		}
	};

	private LogoutNotifier.LogoutObserver logoutObserver = new LogoutNotifier.LogoutObserver() {
		@Override
		public void update(int returnCode, String returnMessage) {
			Logger.d( TAG, "LogoutObserver  update() returnCode = " + returnCode + " , returnMessage = " + returnMessage );

			String msg = new String();
			msg = AddIntValue( msg, returnCode );
			msg = AddStringValue( msg, returnMessage );

			// Two-field reply; for example, code 0 with an empty message sends "0|0||".
			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_listener_afterLogout", msg );
		}
	};

	/**
	 * Same two-field format as logoutObserver, sent to a different Unity method name.
	 */
	private UnregisterNotifier.UnregisterObserver unregisterObserver = new UnregisterNotifier.UnregisterObserver() {
		@Override
		public void update(int returnCode, String returnMessage) {
			Logger.d( TAG, "unregisterObserver  update() returnCode = " + returnCode + " , returnMessage = " + returnMessage );

			String msg = new String();
			msg = AddIntValue( msg, returnCode );
			msg = AddStringValue( msg, returnMessage );

			UnityPlayer.UnitySendMessage( targetObjectName, "melviren_listener_unregister", msg );
		}
	};

	/**********************************
	 * System            *
	 **********************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d( TAG, "onCreate called." );
		
		super.onCreate( savedInstanceState );
		
		// Filled here and read by every handler, so the SDK calls depend on this having run.
		instance = UnityPlayer.currentActivity;
		melvirenSdk = MelvirenSdk.getInstance();
		
		// Observers are added each time onCreate runs, and this class never removes them.
		LoginNotifier.addLoginObserver( loginObserver );
		LogoutNotifier.addLogoutObserver( logoutObserver );
		GameNoticeNotifier.addGameNoticeObserver( gameNoticeObserver );
		PurchaseNotifier.addPurchaseObserver( purchaseObserver );
		UnregisterNotifier.addUnregisterObserver( unregisterObserver );
		
		Logger.d( TAG, "end of onCreate called." );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data );

		// Only the Facebook authorize request code is handed to the active Facebook Session; any
		// other result goes only to the superclass.
		if( requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE ) {
			Session.getActiveSession().onActivityResult( this, requestCode, resultCode, data );
		}
	}
}
