/*
 * Runs as a started Android service that sends a heartbeat request about every five minutes. It
 * keeps the shared session ticket in MelvirenSdkInternal current, passes new game notices to
 * observers, and resends order confirmations saved in preferences. A Handler runnable reposts
 * itself to drive the cycle, and heartbeat replies with session errors lead to a session login
 * whose listener stores the new ticket. Intent extras in onStartCommand pause or resume the cycle,
 * or force a heartbeat or a confirmation pass. The static fields mReturnCode and mIsOrderConfirm
 * are shared with other code.
 */
package com.melviren.palmplesdk.thread;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.api.notifier.GameNoticeNotifier;
import com.melviren.palmplesdk.api.notifier.PurchaseNotifier;
import com.melviren.palmplesdk.loader.HeartBeatLoader;
import com.melviren.palmplesdk.loader.LoginLoader;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.OrderConfirmLoader;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.GameNoticeMessage;
import com.melviren.palmplesdk.model.auth.HeartbeatResult;
import com.melviren.palmplesdk.model.auth.LoginResult;
import com.melviren.palmplesdk.model.billing.OrderConfirmResult;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

import java.util.ArrayList;

public class HeartbeatService extends Service {
	
	private final String TAG="HeartbeatService";
	/**
	 * 5 * 60 * 1000 gives 300,000 ms between ticks.
	 */
	private static final long HEART_BEAT_TIME = 5 * 60 * 1000L; // 5분

	/**
	 * Holds the last code from a heartbeat or login, and becomes RETURN_CODE_ST_IS_NULL on a
	 * failed load, a null response or an unrecognised heartbeat code.
	 */
	public static int mReturnCode = 0;
	
	/**
	 * While false, reOrderConfirm stops before sending the next order, and confirmation results
	 * that arrive are ignored.
	 */
	public static boolean mIsOrderConfirm = true;
	
	/**
	 * The tick posted from onCreate only clears this flag, so the first heartbeat goes out one
	 * interval after the service is created.
	 */
	private boolean isFirst = true;
	/**
	 * While false, ticks keep being rescheduled but no heartbeat is sent, so setting it back to
	 * true resumes the cycle without a new post.
	 */
	private boolean isRunning = true;

	private final Handler mHeartBeatHandler = new Handler();
	private final Runnable mHeartBeatRunnable = new Runnable() {
		@Override
		public void run() {
		    if(isRunning){
		    	if(!isFirst){
		    		runHeartbeat();
		    	}else{
		    		Logger.d(TAG, "Heartbeat is FirstTime, Do Nothing.");
		    		isFirst = false;
		    	}
			}else{
				Logger.d(TAG, "Heartbeat is Not Running.");
			}

			// Removing pending copies before posting keeps at most one tick queued.
			mHeartBeatHandler.removeCallbacks(mHeartBeatRunnable);
			while (!mHeartBeatHandler.postDelayed(mHeartBeatRunnable,
					HEART_BEAT_TIME)) ;
		}
	};

	private OnLoadListener<HeartbeatResult> onHeartBeatListener = new OnLoadListener<HeartbeatResult>() {

		@Override
		public void onLoadSuccess(HeartbeatResult response) {

			if (response != null) {
				mReturnCode = response.getReturnCode();
				switch (mReturnCode) {
				case 0:
					// A ticket is stored only if it is non-empty and the in-memory member number
					// matches the one saved for the current login type. Saved orders are resent
					// once a ticket is in place.
					if (response.getSessionTicket() != null && response.getSessionTicket().length() > 0 && MelvirenSdkInternal.mMemberNo == PreferUtil.getMemberNo(getApplicationContext(), MelvirenSdkInternal.mLoginType) ) {
						MelvirenSdkInternal.mSessionTicket = response.getSessionTicket();
						
						// SessionTicket 발급 후 주문승인 요청
						reOrderConfirm();
						Logger.d(TAG, "heartbeat Sessionticket complate : "+(MelvirenSdkInternal.mSessionTicket != null));
					}
					Logger.i(TAG, "mSessionTicket 2 : " + (MelvirenSdkInternal.mSessionTicket != null));
					Logger.i(TAG, "mMemberNo 2 : " + MelvirenSdkInternal.mMemberNo);

					GameNoticeMessage gameNoticeMessage = response.getGameNoticeMessage();
					// A notice is shown only if its sequence number is newer than the saved one.
					// For example, with 7 saved, notice 8 is shown and 8 is saved, so a repeat of
					// 8 on the next heartbeat is skipped.
					if (gameNoticeMessage != null
							&& gameNoticeMessage.getNoticeCode() > 0
							&& gameNoticeMessage.getNoticeSeqNo() > PreferUtil
							.getGameNoticeSeqNo(getApplicationContext())) {
						GameNoticeNotifier.notifyGameNoticeObservers(gameNoticeMessage);
						PreferUtil.setGameNoticeSeqNo(getApplicationContext(),
								gameNoticeMessage.getNoticeSeqNo());
					}
					
					break;

				// Session-related codes start a login, and mReturnCode keeps the error until the
				// login listener overwrites it.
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
					sessionLogin();
					break;

				default:
					mReturnCode = BaseResult.RETURN_CODE_ST_IS_NULL;
					break;
				}
				Logger.d(TAG, "sessionLogin Success!");
				
			} else {
				mReturnCode = BaseResult.RETURN_CODE_ST_IS_NULL;
			}
		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			Logger.d(TAG,"sessionLogin Fail!");
			mReturnCode = BaseResult.RETURN_CODE_ST_IS_NULL;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		
		Logger.i(TAG, "onCreate()");

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			PUtils.doStrictMode();
		}
		
		mHeartBeatHandler.post(mHeartBeatRunnable);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		Logger.i(TAG, "onStartCommand()");

		if (intent != null) {
			// The running flag defaults to true, so an intent without it resumes ticks. A forced
			// heartbeat runs even while paused.
			isRunning = intent.getBooleanExtra("EXTRA:service_running", true);
			if(intent.getBooleanExtra("EXTRA:service_heart_beat", false)){
				runHeartbeat();
			}

			if(intent.getBooleanExtra("EXTRA:service_order_confirm", false)) {
				reOrderConfirm();
			}

			Logger.d(TAG, "isRunning = "+isRunning);
		}
		
		// START_STICKY lets the system recreate the service, which can pass a null intent, hence
		// the null check above.
		return START_STICKY;
	}
	
	private void runHeartbeat(){
		Logger.d(TAG, "Heartbeat is Running.");

		Logger.i(TAG, "mSessionTicket 1 : " + (MelvirenSdkInternal.mSessionTicket != null));
		Logger.i(TAG, "mMemberNo 1 : " + MelvirenSdkInternal.mMemberNo);

		new HeartBeatLoader(getApplicationContext(), onHeartBeatListener, false).execute();
	}
	
	private void sessionLogin() {
		Logger.d(TAG, "sessionLogin()");

		new LoginLoader(getApplicationContext(),
				0, null, null, false,
				onLoginLoadListener, false).execute();
	}

	private void reOrderConfirm() {
		Logger.i(TAG, "reOrderConfirm");
		final ArrayList<String> keyOrderConfirm = PreferUtil.getKeyOrderConfirm(getApplicationContext());
		if (keyOrderConfirm != null) {
			for(final String order : keyOrderConfirm) {
				Logger.i(TAG, "order : " + order);

				// Checked per entry, so clearing the flag mid-loop skips the remaining orders.
				if(!mIsOrderConfirm){
					Logger.e(TAG, "isOrderConfirm  : " + mIsOrderConfirm);
					return;
				}

				final String orderId, marketOrderId, marketTokenId;
				// Entries without a comma are skipped and stay in the saved list.
				if(!order.contains(",")){
					continue;
				}
				// stored as "orderId,marketOrderId,marketTokenId"
				String[] orderInfo = order.split(",");
				orderId = orderInfo[0];
				marketOrderId = orderInfo[1];
				marketTokenId = orderInfo[2];

				Logger.i(TAG, "MelvirenSdkInternal.mMemberNo : " + MelvirenSdkInternal.mMemberNo);

				try {
					new OrderConfirmLoader(getApplicationContext(), orderId, marketOrderId,
							marketTokenId, new OnLoadListener<OrderConfirmResult>() {
						@Override
						public void onLoadSuccess(OrderConfirmResult result) {
							Logger.i(TAG, "order onLoadSuccess : " + order);

							if(result != null && mIsOrderConfirm){
								int rerturnCode = result.getReturnCode();
								String returnMessage = result.getReturnMessage();

								Logger.i(TAG, "order onLoadSuccess returnCode : " + rerturnCode + ", returnMessage : " + returnMessage);

								// Code 0 or any code of 20000 or above is final: observers hear of
								// it and the entry is removed, with an empty list saved as null.
								// Other codes, such as 500, leave the entry for the next pass.
								if (rerturnCode == 0
										|| rerturnCode >= 20000) {
									PurchaseNotifier
											.notifyPurchaseObservers(rerturnCode, returnMessage, orderId);
									keyOrderConfirm.remove(order);

									if(keyOrderConfirm.size() > 0) {
										PreferUtil.setKeyOrderConfirm(getApplicationContext(), keyOrderConfirm);
									} else {
										PreferUtil.setKeyOrderConfirm(getApplicationContext(), null);
									}
								}
							}
						}

						@Override
						public void onLoadFail(int errorCode, String strError) {
							Logger.i(TAG, "order onLoadFail errorCode : " + errorCode + " , strError : " + strError);
						}
					}, false).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private OnLoadListener<LoginResult> onLoginLoadListener = new OnLoadListener<LoginResult>() {

		@Override
		public void onLoadSuccess(LoginResult response) {

			if (response != null) {
				mReturnCode = response.getReturnCode();
				switch (mReturnCode) {
				case 0:
					// Only code 0 replaces the ticket, and other codes are just logged, with
					// mReturnCode left holding them.
					MelvirenSdkInternal.mSessionTicket = response
					.getSessionTicket();
					Logger.d(TAG, "sessionLogin Success!");					
					break;

				default:
					Logger.d(TAG, "sessionLogin Fail!");
					break;
				}   

			} else {
				Logger.d(TAG, "sessionLogin Fail!");
			}
		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			Logger.d(TAG, "sessionLogin Fail!");
			mReturnCode = BaseResult.RETURN_CODE_ST_IS_NULL;
		}
	};
	
	@Override
	public void onLowMemory() {
		Logger.i(TAG, "onLowMemory()");
		super.onLowMemory();
	}
	
	@Override
	public void onDestroy() {
		Logger.i(TAG, "onDestroy()");
		// Without this the self-reposting runnable would keep running after destruction.
		mHeartBeatHandler.removeCallbacks(mHeartBeatRunnable);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.i(TAG, "onBind()");
		// Returning null refuses binding, so the service works only through started intents.
		return null;
	}
}
