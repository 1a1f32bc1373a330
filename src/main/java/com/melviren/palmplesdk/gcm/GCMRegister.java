package com.melviren.palmplesdk.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PreferUtil;

public class GCMRegister {

	private static final String TAG = "GCMRegister";

	/** GCM sender id (GcmInitActivity와 동일) */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * GCM 등록. 등록 결과(registration_id)는 MyIntentService에서 저장된다.
	 * 
	 * @param context
	 */
	public static void register(Context context) {
		try {
			GCMRegistrar.checkDevice(context);		// GCM 지원 단말만 실행 허용함
			GCMRegistrar.checkManifest(context);	// 메니페스트에 선언한 사용 권한 확인
		} catch (Exception e) {
			Logger.e(TAG, "GCM not available : " + e.toString());
			return;
		}

		String regId = GCMRegistrar.getRegistrationId(context);
		Logger.d(TAG, "register() regId = " + regId);
		if ("".equals(regId)) {
			GCMRegistrar.register(context, SENDER_ID);
		} else {
			PreferUtil.setGCMRegID(context, regId);
		}
	}
}
