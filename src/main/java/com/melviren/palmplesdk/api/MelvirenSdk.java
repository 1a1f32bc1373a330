/*
 * Acts as the single entry point a game uses to start and drive the SDK: it picks server hosts,
 * fills the endpoint fields in Define, starts the heartbeat service and runs the initialize
 * request, whose listener stores the session ticket and member data in MelvirenSdkInternal's
 * static fields. After that, calls for a secure session ticket, item info and order issue each
 * store a callback in a field and start a loader through LoadManager; the matching listener turns
 * the server result into onSuccess or onFail. Login, profile and web screens, Facebook feed
 * posting and purchase routing all start activities from the stored Context. Because mContext, the
 * URL fields and the heartbeat intent action are set in initialize, initialize must run before any
 * other call.
 */
package com.melviren.palmplesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.facebook.AppEventsLogger;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.activity.GooglePalyIAPActivity;
import com.melviren.palmplesdk.activity.LoginActivity;
import com.melviren.palmplesdk.activity.NoticeActivity;
import com.melviren.palmplesdk.activity.NoticeUrlActivity;
import com.melviren.palmplesdk.activity.ProfilePageActivity;
import com.melviren.palmplesdk.activity.WebViewActivity;
import com.melviren.palmplesdk.api.notifier.LoginNotifier;
import com.melviren.palmplesdk.api.notifier.PurchaseNotifier;
import com.melviren.palmplesdk.gcm.GCMRegister;
import com.melviren.palmplesdk.loader.GetItemInfoLoader;
import com.melviren.palmplesdk.loader.GetSecureSessionTicketLoader;
import com.melviren.palmplesdk.loader.InitializeLoader;
import com.melviren.palmplesdk.loader.IssuOrderLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.MelvirenFeedType;
import com.melviren.palmplesdk.model.auth.AccountInfo;
import com.melviren.palmplesdk.model.auth.GetSecureSessionTicketResult;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoResult;
import com.melviren.palmplesdk.model.auth.IGAWorksResult;
import com.melviren.palmplesdk.model.auth.InitializeResult;
import com.melviren.palmplesdk.model.auth.LoginUserInfo;
import com.melviren.palmplesdk.model.auth.MyInfo;
import com.melviren.palmplesdk.model.auth.NoticeMessage;
import com.melviren.palmplesdk.model.auth.UpdateMessage;
import com.melviren.palmplesdk.model.billing.IssueOrderResult;
import com.melviren.palmplesdk.model.billing.IssueOrderResultContext;
import com.melviren.palmplesdk.model.billing.ItemInfoResult;
import com.melviren.palmplesdk.model.billing.ItemInfoResultContext;
import com.melviren.palmplesdk.thread.HeartbeatService;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.P;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PProgress;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

import piwi.tw.inappbilling.ingame.PiwiBillingMainActivity;
import piwi.tw.inappbilling.util.event.IPurchaseNotifyEvent;

public class MelvirenSdk {

   private static final String TAG = "MelvirenSdk";
   /**
    * Created lazily by getInstance. Every caller shares this one object, so its single mContext
    * and its callback fields are shared too. Each request method overwrites its callback field, so
    * a result always goes to whichever callback was registered last.
    */
   private static MelvirenSdk instance = null;
   
   /**
    * Holds the Context from the latest call to initialize, getItemInfo, login or launchUI. The
    * load listeners, getIssuOrder, loginNoti, viewNoise and the URL setup all read it instead of
    * taking a Context of their own. loginNoti and authorizeCallback cast it to Activity, so it
    * must be an Activity when those run.
    */
   private Context mContext;

   private MelvirenSdk() {
   }

   /**
    * Synchronized so that two threads calling at the same moment cannot each build an instance. It
    * logs on every call, not only the first.
    */
   public static synchronized MelvirenSdk getInstance() {
      Logger.i(TAG, "getInstance()");
      if (instance == null) {
         instance = new MelvirenSdk();
      }
      return instance;
   }

   /**
    * Stays at -1 until an initialize response with a non-null result arrives. loginNoti hands it
    * to the login observers, so before that response they would receive -1.
    */
   private int initializeReturnCode = -1;
   /**
    * Message from the last non-null initialize result. sendInitializeCallback reports it together
    * with whatever code it is given.
    */
   private String initializeReturnMessage = null;
   private OnInitializeCallback onInitializeCallback = null;
   /**
    * Handles the InitializeLoader response. A null result or a non-zero code ends in
    * onInitializeCallback.onFail(-1, ...) plus a toast. Code 0 stores the session data, then
    * either opens a notice or update screen or reports success straight away.
    */
   private OnLoadListener<InitializeResult> onInitializeLoadListener = new OnLoadListener<InitializeResult>() {
      @Override
      public void onLoadSuccess(InitializeResult result) {
         // A null result is treated as a network error. The toast and the failure message use the
         // unformatted "network_error" string.
         if (result != null) {
            initializeReturnCode = result.getReturnCode();
            initializeReturnMessage = result.getReturnMessage();
            if (initializeReturnCode == 0) {
               // Kept in a static field of MelvirenSdkInternal, so it outlives this listener and
               // this instance.
               MelvirenSdkInternal.mSessionTicket = result.getSessionTicket();

               String inApp = result.getInAppBillingKey();
               // A missing billing key is only logged. The value is still written to preferences
               // on the next line, even when it is null.
               if (PUtils.isNull(inApp)) {
                  Logger.e(TAG, "onInitializeLoadListener onLoadSuccess() - InappBillingKey is Null!!!!");
               }

               PreferUtil.setInAppBillingKey(mContext, inApp);

               // When MyInfo is present, the member number, nickname and image URL are copied into
               // statics. login, loginNoti and welcomeLogin treat a member number above -1 as a
               // signed-in user.
               MyInfo mMyInfo = result.getMyInfo();
               if (mMyInfo != null) {
                  MelvirenSdkInternal.mMemberNo = mMyInfo.getMemberNo();
                  MelvirenSdkInternal.mNickName = mMyInfo.getNickName();
                  MelvirenSdkInternal.mProfileImgUrl = mMyInfo.getProfileImgUrl();

                  // Saved under the current login type from MelvirenSdkInternal, so that type must
                  // already be set when this runs.
                  PreferUtil.setMyInfo(mContext, MelvirenSdkInternal.mLoginType, mMyInfo);
               }

               NoticeMessage mNoticeMessage = result.getNoticeMessage();
               UpdateMessage mUpdateMessage = result.getUpdateMessage();

               // Reset on every successful initialize. It becomes true only when a notice with a
               // code other than 1 arrives, and loginNoti reads it to decide whether to open the
               // event web page.
               MelvirenSdkInternal.m_isEvent = false;

               Logger.i(TAG, "MelvirenSdkInternal.m_GcmRegID : " + MelvirenSdkInternal.m_GcmRegID);
               // Sets the registration flag in preferences once, the first time a GCM id is known
               // and the flag is still false. Later runs see the flag and skip the write.
               boolean isRegistered = PreferUtil.getRegistrationPoa(mContext);
               if( !PUtils.isNull(MelvirenSdkInternal.m_GcmRegID) && !isRegistered ) {
                  PreferUtil.setRegistrationPoa(mContext, true);
               }

               // Decision table for the screens. A notice with code 1 shows the notice only. A
               // notice with any other positive code, for example 2, sets the event flag and then
               // shows the update if its code is above 0, or reports success. With no notice, or a
               // notice code of 0 or less, the update is shown if its code is above 0, otherwise
               // success is reported.
               if ((mNoticeMessage != null) && (mNoticeMessage.getNoticeCode() > 0)) {
                  Logger.d(TAG, "noticeMessage!");
                  if (mNoticeMessage.getNoticeCode() == 1) {
                     // On this branch, and on both update branches, the listener does not call
                     // onInitializeCallback. Completion is left to a later call of the public
                     // sendInitializeCallback.
                     viewNotice(mContext, mNoticeMessage.getNoticeCode(), mNoticeMessage.getNoticeTitle(), mNoticeMessage.getNoticeMessage(), mNoticeMessage.getNoticeUrl());
                  }
                  else {
                     MelvirenSdkInternal.m_isEvent = true;
                     if ((mUpdateMessage != null) && (mUpdateMessage.getUpdateCode() > 0)) {
                        Logger.d(TAG, "updateMessage!");
                        viewUpdate(mContext, mUpdateMessage.getUpdateCode(), mUpdateMessage.getPackageName(),
                              mUpdateMessage.getUpdateVersion(), mUpdateMessage.getUpdateUrl(), mUpdateMessage.getNoticeUrl());
                     }
                     else {
                        // Example: notice code 3 with a null update sets m_isEvent to true and
                        // then reports success with code 0.
                        sendInitializeCallback(initializeReturnCode);
                     }
                  }
               }
               else if ((mUpdateMessage != null) && (mUpdateMessage.getUpdateCode() > 0)) {
                  Logger.d(TAG, "updateMessage!");
                  viewUpdate(mContext, mUpdateMessage.getUpdateCode(), mUpdateMessage.getPackageName(),
                        mUpdateMessage.getUpdateVersion(), mUpdateMessage.getUpdateUrl(), mUpdateMessage.getNoticeUrl());
               }
               else {
                  sendInitializeCallback(initializeReturnCode);
               }
            }
            else {
               // The server code is formatted into the "network_error_" string for both the toast
               // and the message. The callback's error type is still -1, not the server code.
               PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_",
                     "string", mContext.getPackageName()), initializeReturnCode));
               // Resources are looked up by name with getIdentifier. The host app must therefore
               // define "network_error" and "network_error_" strings, because getIdentifier
               // returns 0 for a missing name and getString(0) throws.
               onInitializeCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier(
                     "network_error_", "string", mContext.getPackageName()), initializeReturnCode));
            }
         }
         else {
            PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error",
                  "string", mContext.getPackageName())));
            onInitializeCallback
                  .onFail(-1, mContext.getString(mContext.getResources().getIdentifier("network_error",
                        "string", mContext.getPackageName())));
         }
      }

      @Override
      public void onLoadFail(int errorType, String errorStr) {
         // A transport failure shows errorType in the toast. The callback only gets the plain
         // "network_error" text, with neither errorType nor errorStr.
         PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_",
               "string", mContext.getPackageName()), errorType));
         onInitializeCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier(
               "network_error", "string", mContext.getPackageName())));
      }
   };

   private OnLoadListener<IGAWorksResult> onIGAWorksResultLoadListener = new OnLoadListener<IGAWorksResult>() {
      public void onLoadSuccess(IGAWorksResult igaworksResult) {
         Logger.i(TAG, "onIGAWorksResultLoadListener onLoadSuccess");
         if (igaworksResult != null)
            Logger.i(TAG, "onIGAWorksResultLoadListener : " + igaworksResult.toString());
      }

      public void onLoadFail(int errorType, String errorStr) {
         Logger.i(TAG, "onIGAWorksResultLoadListener onLoadFail errorCode : " + errorType + " , strError : " + errorStr);
      }
   };

   /**
    * Set by getSecureSessionTicket and replaced on each call. Its listener reads it when the
    * response arrives, not when the request started.
    */
   private OnSecureSessionTicketCallback onSecureSessionTicketCallback = null;
   /**
    * Success needs both return code 0 and a non-null ticket. Every other case shows a toast and
    * calls onFail with -1.
    */
   private OnLoadListener<GetSecureSessionTicketResult> onGetSecureSessionTicketLoadListener = new OnLoadListener<GetSecureSessionTicketResult>() {
      public void onLoadSuccess(GetSecureSessionTicketResult result) {
         if (result != null) {
            int returnCode = result.getReturnCode();
            String returnMessage = result.getReturnMessage();
            if (returnCode == 0) {
               String secureSessionTicket = result.getSecureSessionTicket();
               // Code 0 with a null ticket still fails. The toast then shows code 0 inside the
               // "network_error_" text, while the callback gets the unformatted "network_error"
               // string.
               if (secureSessionTicket != null) {
                  onSecureSessionTicketCallback.onSuccess(returnCode, returnMessage, secureSessionTicket);
               }
               else {
                  PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_",
                        "string", mContext.getPackageName()), returnCode));
                  onSecureSessionTicketCallback.onFail(-1, mContext.getString(mContext.getResources()
                        .getIdentifier("network_error", "string", mContext.getPackageName())));
               }
            }
            else {
               PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_",
                     "string", mContext.getPackageName()), returnCode));
               onSecureSessionTicketCallback.onFail(-1, mContext.getString(mContext.getResources()
                     .getIdentifier("network_error_", "string", mContext.getPackageName()), returnCode));
            }
         }
         else {
            PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error",
                  "string", mContext.getPackageName())));
            onSecureSessionTicketCallback.onFail(-1, mContext.getString(mContext.getResources()
                  .getIdentifier("network_error", "string", mContext.getPackageName())));
         }
      }

      // errorType is formatted into both the toast and the failure message. errorStr is dropped.
      public void onLoadFail(int errorType, String errorStr) {
         PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_",
               "string", mContext.getPackageName()), errorType));
         onSecureSessionTicketCallback.onFail(-1, mContext.getString(mContext.getResources().getIdentifier(
               "network_error_", "string", mContext.getPackageName()), errorType));
      }
   };

   /**
    * Replaced on each getItemInfo call. Unlike the ticket listener, the item info listener shows
    * no toasts and only reports to this callback.
    */
   private OnItemInfoCallback onItemInfoCallback = null;
   private OnLoadListener<ItemInfoResult> onItemInfoLoadListener = new OnLoadListener<ItemInfoResult>() {
      public void onLoadSuccess(ItemInfoResult result) {
         if (result != null) {
            int returnCode = result.getReturnCode();
            String returnMessage = result.getReturnMessage();
            // The locals keep null or 0 defaults when the result carries no context. Example: code
            // 0 with a null context calls onSuccess(0, message, null, 0, null, null, null, null,
            // 0).
            if (returnCode == 0) {
               String price = null;
               int priceCash = 0;
               String itemType = null;
               String gameId = null;
               String itemId = null;
               String marketItemId = null;
               int priceTier = 0;

               ItemInfoResultContext context = result.getContext();
               if (context != null) {
                  price = context.getPrice();
                  priceCash = context.getPriceCash();
                  itemType = context.getItemType();
                  gameId = context.getGameID();
                  itemId = context.getItemID();
                  marketItemId = context.getMarketItemID();
                  priceTier = context.getPriceTier();
               }

               onItemInfoCallback.onSuccess(returnCode, returnMessage, price, priceCash, itemType,
                     gameId, itemId, marketItemId, priceTier);
            }
            else {
               // A non-zero server code is formatted into the message, and the error type is
               // always -1.
               onItemInfoCallback.onFail(-1, mContext.getString(mContext
                     .getResources().getIdentifier("network_error_", "string", mContext
                     .getPackageName()), returnCode));
            }
         }
         else {
            onItemInfoCallback.onFail(-1, mContext.getString(mContext.getResources()
                  .getIdentifier("network_error", "string", mContext.getPackageName())));
         }
      }

      public void onLoadFail(int errorType, String strError) {
         onItemInfoCallback.onFail(-1, mContext.getString(mContext.getResources()
               .getIdentifier("network_error_", "string", mContext.getPackageName()), errorType));
      }
   };

   /**
    * Set by getIssuOrder and read by the listener below when its response arrives.
    */
   private OnIssueOrderCallback onIssueOrderCallback;
   private OnLoadListener<IssueOrderResult> onIssueOrderLoadListener = new OnLoadListener<IssueOrderResult>() {
      public void onLoadSuccess(IssueOrderResult result) {
         if (result != null) {
            int returnCode = result.getReturnCode();
            String returnMessage = result.getReturnMessage();
            if (returnCode == 0) {
               // Stays null when the result has no context, and onSuccess still fires with code 0.
               String orderId = null;

               IssueOrderResultContext context = result.getContext();
               if (context != null) {
                  orderId = context.getOrderID();
               }
               onIssueOrderCallback.onSuccess(returnCode, returnMessage, orderId);
            }
            else {
               onIssueOrderCallback.onFail(-1, mContext.getString(mContext
                     .getResources().getIdentifier("network_error_", "string", mContext
                     .getPackageName()), returnCode));
            }
         }
         else {
            onIssueOrderCallback.onFail(-1, mContext.getString(mContext.getResources()
                  .getIdentifier("network_error", "string", mContext.getPackageName())));
         }
      }

      // errorType and strError are both ignored here. The message is the plain "network_error"
      // string.
      public void onLoadFail(int errorType, String strError) {
         onIssueOrderCallback.onFail(-1, mContext.getString(mContext.getResources()
               .getIdentifier("network_error", "string", mContext.getPackageName())));
      }
   };

   /**
    * Read permissions used when opening a Facebook session. The publish permission in the next
    * list is requested in a second step, because the session is opened with these read permissions
    * only.
    */
   private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "email", "user_friends");
   private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

   private String orderId = null;
   private String marketId = null;

   /**
    * In every onFail call made by this class, errorType is -1. The detail is only in errorMessage.
    */
   public interface OnInitializeCallback {
      public void onSuccess(int returnCode, String returnMessage);

      public void onFail(int errorType, String errorMessage);
   }

   public interface OnSecureSessionTicketCallback {
      public void onSuccess(int returnCode, String returnMessage, String secureSessionTicket);

      public void onFail(int errorType, String errorMessage);
   }

   public interface OnIssueOrderCallback {
      public void onSuccess(int returnCode, String returnMessage, String orderId);

      public void onFail(int errorType, String errorMessage);
   }

   public interface OnItemInfoCallback {
      public void onSuccess(int returnCode, String returnMessage, String price, int priceCash, String itemType,
            String gameId, String itemId, String marketItemId, int priceTier);

      public void onFail(int errorType, String errorMessage);
   }

   /**
    * Runs its steps in order: store the context and callback, check the SD card, set the
    * helper-log flag, register GCM if no id is stored, set the server URLs for the zone, then
    * either show the no-network screen or start the heartbeat service and the initialize request.
    * The URL step must come after mContext is set, because setWebSdkUrl reads the game id and
    * display rotation from it.
    */
   public void initialize(Context context, OnInitializeCallback callback) {
      Logger.d(TAG, "initialize()");

      mContext = context;

      onInitializeCallback = callback;

      // Without a mounted SD card, initialize stops here: it shows a toast, calls onFail, and
      // sends no network request.
      if (!PUtils.isSDCardMounted()) {
         unavailableSDCard();
         return;
      }

      // Once logging is switched on in preferences, the static Define.HELPER_LOG stays true for
      // the rest of the process. This code never sets it back to false.
      if (PreferUtil.getLogFileInfo(context)) {
         Define.HELPER_LOG = true;
         Logger.e(TAG, "initialize() - Melviren Helper Log is ON!!");
      }

      // Registration is only started when no GCM id is stored. A stored id skips this step on
      // every later initialize.
      String gcmRegID = PreferUtil.getGCMRegID(context);
      if (PUtils.isNull(gcmRegID)) {
         GCMRegister.register(context);
      }

      // META reads the four hosts from manifest meta-data. DEV, QA and LIVE use fixed hosts, and
      // all three share the same photo host.
      MelvirenSdkInternal.Zone zone = MelvirenSdkInternal.getMelvirenLaunchingZone(mContext);
      Logger.d(TAG, "isZone : " + zone);
      
      switch (zone) {
      case META:
         setPoaUrl(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_POA_URL"));
         setMemberUrl(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_MEMBER_URL"));
         setWebSdkUrl(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_WEB_URL"));
         setPhotoUrl(PUtils.getMetaData(context, "MELVIREN_LAUNCHING_FILE_URL"));
         break;
      case DEV:
         setPoaUrl("test-poafapi.gamehost.example");
         setMemberUrl("test-member.gamehost.example");
         setWebSdkUrl("test-sdkwebapi.gamehost.example");
         setPhotoUrl("file.photohost.example");
         break;
      case QA:
         setPoaUrl("qa-test-poafapi.gamehost.example");
         setMemberUrl("qa-test-member.gamehost.example");
         setWebSdkUrl("qa-test-sdkwebapi.gamehost.example");
         setPhotoUrl("file.photohost.example");
         break;
      case LIVE:
         setPoaUrl("dm-poafapi.gamehost.example");
         setMemberUrl("dm-member.gamehost.example");
         setWebSdkUrl("dm-sdkwebapi.gamehost.example");
         setPhotoUrl("file.photohost.example");
         break;
      }

      int networkType = PUtils.getActiveNetworkType(context);
      // A network type of -1 means no active network. viewNoise opens the type 4 notice screen,
      // and neither the loader nor onInitializeCallback runs on this path.
      if (networkType == -1) {
         viewNoise();
      }
      else {
         // The package name becomes the intent action of the heartbeat service. resume, pause,
         // suspend and reOrderConfirm build their intents from Define.HEARTBEAT_SERVICE, so they
         // depend on initialize having reached this line.
         Define.HEARTBEAT_SERVICE = context.getPackageName();
         Logger.d(TAG, "getPackageName : " + context.getPackageName());
         mContext.startService(new Intent(Define.HEARTBEAT_SERVICE).setPackage(context.getPackageName()));

         LoadManager.startLoad(new InitializeLoader(mContext, onInitializeLoadListener, true));
      }
   }

   /**
    * Reports the missing SD card both as a toast and through onFail(-1, ...), using the
    * "unmount_sdcard" string resource.
    */
   private void unavailableSDCard() {
      PAlert.showToast(mContext, P.getStringId(mContext, "unmount_sdcard"));
      onInitializeCallback.onFail(-1, P.getString(mContext, "unmount_sdcard"));
   }

   /**
    * Reports success with the given code and the message stored from the last initialize response.
    * onInitializeCallback must already be set by initialize.
    */
   public void sendInitializeCallback(int returnCode) {
      onInitializeCallback.onSuccess(returnCode, initializeReturnMessage);
   }

   /**
    * Does not store the context. The listener builds its error strings from mContext, so
    * initialize must have run first.
    */
   public void getSecureSessionTicket(Context context, OnSecureSessionTicketCallback callback) {
      Logger.d(TAG, "getSecureSessionTicket()");
      onSecureSessionTicketCallback = callback;
      LoadManager.startLoad(new GetSecureSessionTicketLoader(context, onGetSecureSessionTicketLoadListener, true));
   }

   /**
    * Replaces mContext with the given context, which getIssuOrder then uses for its own request.
    */
   public void getItemInfo(Context context, String itemId, OnItemInfoCallback callback) {
      Logger.d(TAG, "getItemInfo()");
      mContext = context;

      onItemInfoCallback = callback;
      LoadManager.startLoad(new GetItemInfoLoader(context, itemId, onItemInfoLoadListener, true));
   }

   /**
    * Takes no Context and uses mContext, so the order request is built with the context of
    * whichever call set it last, for example getItemInfo.
    */
   public void getIssuOrder(String marketItemID, String price, OnIssueOrderCallback callback) {
      Logger.d(TAG, "getIssuOrder()");

      onIssueOrderCallback = callback;
      LoadManager.startLoad(new IssuOrderLoader(mContext, marketItemID, price, onIssueOrderLoadListener, true));
   }

   /**
    * Facebook app activation is only sent when an app id is configured. The heartbeat service then
    * gets service_running=true; if the service is already running, Android delivers the new intent
    * to it instead of starting a second copy.
    */
   public void resume(Context context) {
      Logger.d(TAG, "resume()");

      if (!PUtils.isNull(MelvirenSdkInternal.getFaceBookAppID(context)))
         AppEventsLogger.activateApp(context, MelvirenSdkInternal.getFaceBookAppID(context));

      Intent service = new Intent(Define.HEARTBEAT_SERVICE).setPackage(context.getPackageName());
      service.putExtra("EXTRA:service_running", true);
      context.startService(service);
   }

   /**
    * Sends exactly the same service_running=false intent as pause.
    */
   @Deprecated
   public void suspend(Context context) {
      Logger.d(TAG, "suspend()");

      Intent service = new Intent(Define.HEARTBEAT_SERVICE).setPackage(context.getPackageName());
      service.putExtra("EXTRA:service_running", false);
      context.startService(service);
   }

   /**
    * Tells the heartbeat service that the game is no longer in the foreground by sending
    * service_running=false.
    */
   public void pause(Context context) {
      Logger.d(TAG, "suspend()");

      Intent service = new Intent(Define.HEARTBEAT_SERVICE).setPackage(context.getPackageName());
      service.putExtra("EXTRA:service_running", false);
      context.startService(service);
   }

   /**
    * A NoticeActivity context is never stored here, so mContext keeps the earlier context while
    * login is called from that screen.
    */
   public void login(Context context) {
      Logger.d(TAG, "login()");
      if (!(context instanceof NoticeActivity))
         mContext = context;

      // A member number above -1 counts as signed in, and the observers are notified at once.
      // Otherwise the SDK's in-memory state is cleared and LoginActivity is opened, brought to the
      // front if it already exists.
      if (-1 < MelvirenSdkInternal.mMemberNo) {
         loginNoti();
      }
      else {
         MelvirenSdkInternal.clearMemory(context);
         Intent loginIntent = new Intent(mContext, LoginActivity.class);
         loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         mContext.startActivity(loginIntent);
      }
   }

   /**
    * Notifies the login observers with the initialize code and message plus the stored member
    * data. It then opens the event page if the last initialize flagged one, and finally asks the
    * heartbeat service to confirm orders. If no member is known, nothing happens.
    */
   public void loginNoti() {
      Logger.i(TAG, "loginNoti MelvirenSdkInternal.mMemberNo : " + MelvirenSdkInternal.mMemberNo);
      if (-1 < MelvirenSdkInternal.mMemberNo) {
         LoginNotifier.notifyLoginObservers(initializeReturnCode, initializeReturnMessage, new LoginUserInfo(MelvirenSdkInternal.mMemberNo,
               MelvirenSdkInternal.mNickName, MelvirenSdkInternal.mProfileImgUrl));

         if (MelvirenSdkInternal.m_isEvent) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("EXTRA:webview_call", true);
            intent.putExtra("EXTRA:webview_url", Define.URL_EVENT);
            // The slide animations are looked up by name, and mContext is cast to Activity to
            // apply them, so the stored context must be an Activity here.
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(mContext.getResources().getIdentifier("slide_up", "anim",
                  mContext.getPackageName()), mContext.getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()));
         }

         reOrderConfirm();
      }
   }

   /**
    * The static flag on HeartbeatService and the intent extra are both set before startService, so
    * the service can see the order-confirm request through either.
    */
   private void reOrderConfirm() {
      Logger.i(TAG, "reOrderConfirm");
      Intent service = new Intent(Define.HEARTBEAT_SERVICE).setPackage(mContext.getPackageName());
      HeartbeatService.mIsOrderConfirm = true;
      service.putExtra("EXTRA:service_order_confirm", true);
      mContext.startService(service);
   }

   /**
    * Only acts for a known member. The toast uses the given context, but the preferences are
    * written through mContext.
    */
   public void welcomeLogin(Context context) {
      Logger.d(TAG, "welcomeLogin()");
      if (-1 < MelvirenSdkInternal.mMemberNo) {
         PUtils.showHelloToast(context, MelvirenSdkInternal.mNickName);

         PreferUtil.setLatelyLoginType(mContext, MelvirenSdkInternal.mLoginType);
         PreferUtil.setLatelyNickName(mContext, MelvirenSdkInternal.mNickName);
         // The first login type is stored once: only while getLoginFirst still returns -1. Later
         // logins never overwrite it.
         if (PreferUtil.getLoginFirst(mContext) == -1)
            PreferUtil.setLoginFirst(mContext, MelvirenSdkInternal.mLoginType);
      }
   }

   /**
    * Maps a case-insensitive UI address to a screen. FAQ and game news open the web part of
    * ProfilePageActivity; event and rookie guide open WebViewActivity; profile main and setting
    * open profile tabs. A null type does nothing. An unknown type still opens ProfilePageActivity
    * with null extras, after the user info has loaded.
    */
   public void launchUI(String type, final Context context) {
      Logger.d(TAG, "launcher()");
      mContext = context;
      Intent intent = new Intent(context, ProfilePageActivity.class);

      if (type != null) {
         String profileType = null;
         String url = null;
         if (type.equalsIgnoreCase("PALMPLEUI://web/faq")) {
            url = Define.URL_FAQ;
            profileType = "EXTRA:profile_display_web";
         }
         else if (type.equalsIgnoreCase("PALMPLEUI://web/gamenews")) {
            url = Define.URL_GAMENEWS;
            profileType = "EXTRA:profile_display_web";
         }
         else if (type.equalsIgnoreCase("PALMPLEUI://web/event")) {
            // The event page switches to WebViewActivity and leaves profileType null, so the
            // profile_display extra is set to null.
            url = Define.URL_EVENT;
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("EXTRA:webview_call", true);
         }
         else if (type.equalsIgnoreCase("PALMPLEUI://web/rookieguide")) {
            url = Define.URL_ROOKIEGUIDE;
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("EXTRA:webview_call", true);
         }
         else if (type.equalsIgnoreCase("PALMPLEUI://profile/main")) {
            Logger.d(TAG, "launcher() UILAUNCH_PROFILE");
            profileType = "EXTRA:profile_display_profile";
         }
         else if (type.equalsIgnoreCase("PALMPLEUI://profile/setting")) {
            Logger.d(TAG, "launcher() UILAUNCH_SETTING");
            profileType = "EXTRA:profile_display_setting";
         }
         // Final copies let the Runnable capture the chosen intent, profile type and URL. The
         // Runnable may run later, after getUserInfo's background task finishes.
         final Intent uiIntent = intent;
         final String uiProfileType = profileType, uiUrl = url;
         Runnable startUI = new Runnable() {
            public void run() {
               Logger.d(TAG, "launcher() UILAUNCH_PROFILE : " + uiProfileType);
               uiIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
               uiIntent.putExtra("EXTRA:profile_display", uiProfileType);
               uiIntent.putExtra("EXTRA:webview_url", uiUrl);
               context.startActivity(uiIntent);
               ((Activity) context).overridePendingTransition(context.getResources().getIdentifier("slide_up", "anim",
                     mContext.getPackageName()), context.getResources().getIdentifier("slide_hold", "anim", context.getPackageName()));
            }
         };
         // Event and rookie guide pages open without fetching the user's detail info first; the others once it came
         if (type.equalsIgnoreCase("PALMPLEUI://web/event") || type.equalsIgnoreCase("PALMPLEUI://web/rookieguide"))
            startUI.run();
         else
            getUserInfo(startUI);
      }
   }

   /**
    * Posts to Facebook in one of three ways. If no session is open, it opens one with read
    * permissions. If a session is open but lacks publish_actions, it requests that permission and
    * posts once it is granted. If the session already has the permission, it posts directly.
    * Invalid feedInfo fails at once through the callback.
    */
   public void postFeed(final Activity activity, final MelvirenFeedType feedType,
         final HashMap<String, String> feedInfo, final OnPostFeedCallback callback) {
      Logger.e(TAG, "postFeed");
      if (isValidParams(feedInfo, feedType)) {

         Session session = Session.getActiveSession();
         if ((session == null) || !session.isOpened()) {
            Session.openActiveSession(activity, true, PERMISSIONS, new Session.StatusCallback() {
               @Override
               public void call(final Session session, SessionState sessionState, Exception exception) {
                  // An exception while opening the session is reported as -1 with the fixed text
                  // "exception".
                  if (exception != null) {
                     callback.onCompleted(-1, "exception");
                  }
                  else if (session.isOpened()) {
                     // After a fresh open, publish permission is requested if it is missing. This
                     // callback does not post in that branch.
                     if (!session.getPermissions().contains("publish_actions")) {
                        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                              activity, PUBLISH_PERMISSIONS);
                        session.requestNewPublishPermissions(newPermissionsRequest);
                     }
                     else {
                        publishPostToWall(session, feedType, feedInfo, callback);
                     }
                  }
               }
            });
         }
         else {
            if (!session.getPermissions().contains("publish_actions")) {
               final Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity,
                     PUBLISH_PERMISSIONS);

               // The listener is added before the permission request so that the resulting state
               // change reaches it. It removes itself first, so it handles just one change.
               session.addCallback(new Session.StatusCallback() {
                  @Override
                  public void call(final Session session, SessionState state, Exception exception) {
                     session.removeCallback(this);
                     if (exception != null) {
                        callback.onCompleted(-1, "exception");
                     }
                     else {
                        // If the permission was still not granted, for example because the user
                        // declined, the failure is reported as -1 with "exception".
                        if (session.getPermissions().contains("publish_actions")) {
                           publishPostToWall(session, feedType, feedInfo, callback);
                        }
                        else {
                           callback.onCompleted(-1, "exception");
                        }
                     }
                  }
               });

               session.requestNewPublishPermissions(newPermissionsRequest);
            }
            else {
               publishPostToWall(session, feedType, feedInfo, callback);
            }
         }

      }
      else {
         // Sent when any required key is missing. The message lists all eight keys that
         // isValidParams checks.
         callback.onCompleted(
               -1,
               "Invalid feedInfo ['message', 'link', 'picture', 'name', 'caption', 'description', 'propertiesTitle', 'propertiesLink]");
      }
   }

   /**
    * Returns true only if all eight keys are present. Values are not checked, so null or empty
    * values pass. Example: a map without "caption" returns false at the fifth key.
    */
   private boolean isValidParams(HashMap<String, String> parameters, MelvirenFeedType feedType) {
      String[] param_data = {
            "message", "link", "picture", "name", "caption", "description", "propertiesTitle", "propertiesLink" };

      for (int i = 0; i < param_data.length; i++) {
         if (!parameters.containsKey(param_data[i]))
            return false;
      }
      return true;
   }

   /**
    * The host activity must forward its onActivityResult here so Facebook login and permission
    * results reach the active session. Other request codes are ignored, and mContext is cast to
    * Activity.
    */
   public void authorizeCallback(int requestCode, int resultCode, Intent data) {
      if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
         Session.getActiveSession().onActivityResult((Activity) mContext, requestCode, resultCode, data);
      }
   }

   // *************************************************************
   // FB - POST FEED METHODS
   private void publishPostToWall(Session session, MelvirenFeedType feedType,
         HashMap<String, String> feedInfo, final OnPostFeedCallback callback) {
      // Copies six feedInfo values into the Graph API parameters. The two properties keys are
      // merged into a single "properties" value.
      Logger.e(TAG, "publishPostToWall");
      Bundle params = new Bundle();
      params.putString("message", feedInfo.get("message"));
      params.putString("name", feedInfo.get("name"));
      params.putString("caption", feedInfo.get("caption"));
      params.putString("description", feedInfo.get("description"));
      params.putString("link", feedInfo.get("link"));
      params.putString("picture", feedInfo.get("picture"));

      // Builds a single-quoted JSON-like string. Example: propertiesTitle "Play" and
      // propertiesLink "x" give {'Play':{'text':'[link]','href':'x'}}.
      String properties = "{'" + feedInfo.get("propertiesTitle") + "':{'text':'[link]','href':'"
            + feedInfo.get("propertiesLink") + "'}}";
      params.putString("properties", properties);

      String graphPath = "";
      // FEED_FACEBOOK_TO_ME posts to the user's own feed, FEED_FACEBOOK_TO_MELVIREN posts to the
      // fixed "DMTGF" feed, and any other type falls back to "me/feed".
      switch (feedType) {
      case FEED_FACEBOOK_TO_ME:
         graphPath = "me/feed";
         break;

      case FEED_FACEBOOK_TO_MELVIREN:
         graphPath = "DMTGF/feed";
         break;

      default:
         graphPath = "me/feed";
         break;
      }

      Request request = new Request(session, graphPath, params, HttpMethod.POST,
            new Request.Callback() {
               public void onCompleted(Response response) {

                  if (response.getError() != null) {
                     Logger.e(TAG, "publishPostToWall onCompleted : " + response.getError().getErrorMessage());
                  }

                  // Maps the outcome to a return code: no error gives 0 with "Success". Graph
                  // error 200 gives the no-authority code and 341 the exceeding-limit code from
                  // BaseResult. Any other error gives -1 with Facebook's message.
                  if (response.getError() == null) {
                     callback.onCompleted(0, "Success");
                  }
                  else if (response.getError().getErrorCode() == 200) {
                     callback.onCompleted(BaseResult.MELVIREN_REQUEST_FACEBOOK_NO_AUTHORITY, response.getError().getErrorMessage());
                  }
                  else if (response.getError().getErrorCode() == 341) {
                     callback.onCompleted(BaseResult.MELVIREN_REQUEST_FACEBOOK_EXCEEDING_LIMIT, response.getError().getErrorMessage());
                  }
                  else {
                     callback.onCompleted(-1, response.getError().getErrorMessage());
                  }

               }
            });

      // RequestAsyncTask sends the POST away from the calling thread. The callback above reports
      // the result.
      RequestAsyncTask task = new RequestAsyncTask(request);
      task.execute();
   }

   /** Fetches the user's detail info (and profile image) off the UI thread; runs onUserInfo once it came. */
   private void getUserInfo(final Runnable onUserInfo) {
      // The progress bar is created here and destroyed in onPostExecute on every path, so it stays
      // on screen for the whole request.
      Logger.d(TAG, "getUserInfo()");

      PProgress.createProgressBar(mContext);

      new AsyncTask<Void, Void, GetUserDetailInfoResult>() {
         @Override
         protected GetUserDetailInfoResult doInBackground(Void... params) {
            try {
               // Runs on the background thread. On success it fills ProfilePageActivity's static
               // detail info and loads the profile image before returning, so both are ready when
               // onUserInfo runs.
               GetUserDetailInfoResult result = MelvirenSdkInternal.getUserDetailInfoResult(mContext);
               if (result != null && result.getReturnCode() == 0 && result.getMyDetailInfo() != null) {
                  ProfilePageActivity.myDetailInfo = result.getMyDetailInfo();
                  ProfilePageActivity.loadProfileImg(mContext);
               }
               return result;
            }
            catch (ClientProtocolException e) {
               e.printStackTrace();
            }
            catch (IOException e) {
               e.printStackTrace();
            }
            return null;
         }

         @Override
         protected void onPostExecute(GetUserDetailInfoResult result) {
            boolean isGetUserInfo = false;
            if (result != null) {
               int returnCode = result.getReturnCode();
               // This check repeats the background one, so ProfilePageActivity.myDetailInfo has
               // been set whenever this branch reads it.
               if (returnCode == 0 && result.getMyDetailInfo() != null) {
                  isGetUserInfo = true;
                  MelvirenSdkInternal.mNickName = ProfilePageActivity.myDetailInfo.getNickName();
                  MelvirenSdkInternal.mProfileImgUrl = ProfilePageActivity.myDetailInfo.getProfileImgUrl();

                  if (ProfilePageActivity.accountInfoList != null && ProfilePageActivity.accountInfoList.size() > 0) {
                     // clear() empties the old list object itself, so any other holder of that
                     // list also sees it empty before the field is pointed at the new list.
                     ProfilePageActivity.accountInfoList.clear();
                  }

                  ProfilePageActivity.accountInfoList = ProfilePageActivity.myDetailInfo.getAccountInfo();
               }
               else {
                  PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_",
                        "string", mContext.getPackageName()), returnCode));
               }
            }
            else {
               // Passes the resource id itself to showToast rather than a formatted string.
               PAlert.showToast(mContext, mContext.getResources().getIdentifier("network_error",
                     "string", mContext.getPackageName()));
            }

            PProgress.destroyProgressBar();

            // onUserInfo runs only after a successful fetch. On any failure the requested screen
            // is not opened.
            if (isGetUserInfo)
               onUserInfo.run();
         }
      }.execute();
   }

   private String getMelvirenAccountTicket() {
      Logger.d(TAG, "hasMelvirenAccount()");

      PProgress.createProgressBar(mContext);

      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
         PUtils.doStrictMode();
      }
      try {
         GetUserDetailInfoResult result = MelvirenSdkInternal.getUserDetailInfoResult(mContext);

         if (result != null) {
            int returnCode = result.getReturnCode();
            if (returnCode == 0 && result.getMyDetailInfo() != null) {
               List<AccountInfo> accountInfo = result.getMyDetailInfo().getAccountInfo();
               if (accountInfo != null) {
                  for (int i = 0; i < accountInfo.size(); i++) {
                     if (accountInfo.get(i).getAccountType().equalsIgnoreCase("Facebook")) {
                        PProgress.destroyProgressBar();
                        return accountInfo.get(i).getAccountTicket();
                     }
                  }
               }
            }
            else {
               PAlert.showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("network_error_",
                     "string", mContext.getPackageName()), returnCode));
            }
         }
         else {
            PAlert.showToast(mContext, mContext.getResources().getIdentifier("network_error",
                  "string", mContext.getPackageName()));
         }

      }
      catch (ClientProtocolException e) {
         e.printStackTrace();
      }
      catch (IOException e) {
         e.printStackTrace();
      }

      PProgress.destroyProgressBar();

      return null;
   }

   /**
    * "mycard" in any letter case opens the Piwi billing activity for the current member. Any other
    * id goes to GooglePalyIAPActivity with the id as an extra.
    */
   public void purchase(Activity activity, String ItemId) {
      if (ItemId.toLowerCase().equals("mycard")) {
         Intent it = new Intent(activity, PiwiBillingMainActivity.class);
         it.putExtra("product", "DM");
         // The member number is sent as a string user id. If no member is known, this sends
         // whatever MelvirenSdkInternal.mMemberNo holds.
         it.putExtra("userid", String.valueOf(MelvirenSdkInternal.mMemberNo));
         it.putExtra("facextra", "server_1");
         // The hook is registered before the activity starts. It notifies purchase observers with
         // 0, "Success" and null item data.
         PiwiBillingMainActivity.registerAfterPurchase(new IPurchaseNotifyEvent() {
            @Override
            public void afterPurchase() {
               PurchaseNotifier.notifyPurchaseObservers(0, "Success", null);
            }
         });
         activity.startActivity(it);
      }
      else {
         Intent intent = new Intent(activity, GooglePalyIAPActivity.class);
         intent.putExtra("EXTRA:billing_itemid", ItemId);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         activity.startActivity(intent);
      }
   }

   /**
    * Closes any progress bar, then opens NoticeUrlActivity when a non-empty URL is given,
    * otherwise NoticeActivity. The notice code is only logged, and notice_type is always 0.
    */
   public void viewNotice(Context context, int code, String title, String message, String url) {
      Logger.d(TAG, "viewNotice() noticeCode = " + code + " , title = " + title + " , body = " + message
            + " , noticeUrl = " + url);

      PProgress.destroyProgressBar();
      Intent intent;
      if (url != null && url.length() > 0) {
         intent = new Intent(context, NoticeUrlActivity.class);
      }
      else {
         intent = new Intent(context, NoticeActivity.class);
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.putExtra("EXTRA:notice_type", 0);
      intent.putExtra("EXTRA:notice_title", title);
      intent.putExtra("EXTRA:notice_message", message);
      intent.putExtra("EXTRA:notice_url", url);
      context.startActivity(intent);
   }

   /**
    * Always opens NoticeActivity with notice_type 2 and passes every update field as an extra. Any
    * progress bar is closed first.
    */
   public void viewUpdate(Context context, int code, String packageName, String version, String updateUrl, String noticeUrl) {
      Logger.d(TAG, "viewUpdate() updateCode = " + code + " , packageName = " + packageName
            + " , updateVersion = " + version + " , updateUrl = " + updateUrl + " , noticeUrl = " + noticeUrl);
      PProgress.destroyProgressBar();
      Intent intent = new Intent(context, NoticeActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.putExtra("EXTRA:notice_type", 2);
      intent.putExtra("EXTRA:update_code", code);
      intent.putExtra("EXTRA:update_packagename", packageName);
      intent.putExtra("EXTRA:update_version", version);
      intent.putExtra("EXTRA:update_url", updateUrl);
      intent.putExtra("EXTRA:update_notice_url", noticeUrl);
      context.startActivity(intent);
   }

   /**
    * Opens NoticeActivity with notice_type 4 through mContext, with no other extras.
    */
   public void viewNoise() {
      Intent intent = new Intent(mContext, NoticeActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.putExtra("EXTRA:notice_type", 4);
      mContext.startActivity(intent);
   }

   private void setPoaUrl(String url) {
      Define.SERVER_URL_INITIALIZE = getPoaHttpUrl(true, url) + "/Initialize";
      Define.SERVER_URL_HEART_BEAT = getPoaHttpUrl(true, url) + "/Auth/HeartBeat";
      Define.SERVER_URL_LOGIN = getPoaHttpUrl(false, url) + "/Auth/Login";
      Define.SERVER_URL_JOIN = getPoaHttpUrl(false, url) + "/Auth/Join";
      Define.SERVER_URL_GET_USER_DETAIL_INFO = getPoaHttpUrl(false, url) + "/Auth/GetUserDetailInfo";
      Define.SERVER_URL_SET_USER_INFO = getPoaHttpUrl(false, url) + "/Auth/SetUserInfo";
      Define.SERVER_URL_LOGOUT = getPoaHttpUrl(true, url) + "/Auth/Logout";
      Define.SERVER_URL_REGISTER = getPoaHttpUrl(false, url) + "/Auth/Register";
      Define.SERVER_URL_UNREGISTER = getPoaHttpUrl(true, url) + "/Auth/Unregister";
      Define.SERVER_URL_GET_SESSION_TICKET = getPoaHttpUrl(false, url) + "/Auth/GetSessionTicket";
      Define.SERVER_URL_GET_SECURE_SESSION_TICKET = getPoaHttpUrl(false, url) + "/Auth/GetSecureSessionTicket";
      Define.SERVER_URL_GET_CHECK_PASSWORD = getPoaHttpUrl(false, url) + "/Auth/CheckPassword";
      Define.SERVER_URL_GET_USER_INFO_BY_MEMBERID = getPoaHttpUrl(true, url) + "/Auth/GetUserInfoByMemberID";
      Define.SERVER_URL_ITEM_INFO = getPoaHttpUrl(true, url) + "/Billing/ItemInfo";
      Define.SERVER_URL_ISSUE_ORDER = getPoaHttpUrl(false, url) + "/Billing/IssueOrder";
      Define.SERVER_URL_CONFIRM_ORDER = getPoaHttpUrl(false, url) + "/Billing/ConfirmOrder";
   }

   private void setMemberUrl(String url) {
      Define.SERVER_URL_SEND_EMAIL = "https://" + url + "/password/forget/mail/";
      Define.SERVER_URL_PHOTO = "https://" + url + "/profile/image/upload";
   }

   private void setWebSdkUrl(String url) {
      Define.URL_LOCATIONSERVICE = getHttpUrl(true, url) + "/terms/locationService";
      Define.URL_PRIVACYPOLICY = getHttpUrl(true, url) + "/terms/privacyPolicy";
      Define.URL_TERMSOFUSE = getHttpUrl(true, url) + "/terms/termsOfUse";
      Define.URL_PALMPLEMANAGE = getHttpUrl(true, url) + "/terms/csPolicy";
      Define.URL_GAMENEWS = getHttpUrl(true, url) + "/notice/";
      Define.URL_FAQ = getHttpUrl(true, url) + "/faq/";
      Define.URL_CUSTOMERQUESTION = getHttpUrl(true, url) + "/inquiry/";
      Define.URL_EVENT = getHttpUrl(true, url) + "/event/view/" + MelvirenSdkInternal.getGameId(mContext) + "/" + getEventOrientation();
      Define.URL_ROOKIEGUIDE = getHttpUrl(true, url) + "/rookieguide/" + MelvirenSdkInternal.getGameId(mContext);
   }

   /**
    * The photo base is stored as plain http with no port and no path.
    */
   private void setPhotoUrl(String url) {
      Define.PROFILE_PHOTO_URL = "http://" + url;
   }

   private void setIGAWorkUrl(boolean isLive) {
      if (isLive)
         Define.SERVER_URL_IGAWORKS = "http://live.adbrix.igaworks.com/AdPOPcorn/2/api/Mobile/MobileService.svc/AdPopcornCPICheck";
      else
         Define.SERVER_URL_IGAWORKS = "http://staging.igaworks.com/AdPOPcorn/2/api/Mobile/MobileService.svc/AdPopcornCPICheck";
   }

   // "h" for landscape rotations (90/270 degrees), "v" otherwise
   private String getEventOrientation() {
      // Defaults to "v", which ROTATION_0 and ROTATION_180 keep, since only the two landscape
      // cases change it.
      String orientation = "v";

      int rotation = PUtils.getDisplayRotation(mContext);

      switch (rotation) {
      case Surface.ROTATION_90:
      case Surface.ROTATION_270:
         orientation = "h";
         break;
      }

      return orientation;
   }

   private String getHttpUrl(boolean plainHttp, String url) {
      String urlAddr;
      if (plainHttp) urlAddr = "http://" + url + ":20080";
      else urlAddr = "https://" + url + ":20443";
      return urlAddr;
   }

   /**
    * Uses the same scheme and port mapping as getHttpUrl, applied here to the endpoints under
    * setPoaUrl.
    */
   private String getPoaHttpUrl(boolean plainHttp, String url) {
      String urlAddr;
      if (plainHttp) urlAddr = "http://" + url + ":20080";
      else urlAddr = "https://" + url + ":20443";
      return urlAddr;
   }

   /**
    * returnCode is 0 on success, one of the two BaseResult Facebook codes for Graph errors 200 and
    * 341, and -1 for every other failure.
    */
   public interface OnPostFeedCallback {
      public void onCompleted(int returnCode, String returnMessage);
   }
}
