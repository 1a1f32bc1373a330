/*
 * Runs as a transparent, full-screen activity with no title bar. It registers the device with GCM
 * when no registration id is stored yet, logs the current id and closes itself at once. The window
 * is set up before super.onCreate because requestWindowFeature must come before any content is
 * set.
 */
package com.melviren.palmplesdk.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.feelingk.iap.IAPActivity;
import com.google.android.gcm.GCMRegistrar;
import com.melviren.palmplesdk.util.Logger;

public class GcmInitActivity extends IAPActivity {
    private final String TAG = GcmInitActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate()");
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);

        initGCMRegister();

    }

    private void initGCMRegister(){
        // Each check throws when GCM cannot be used here, which stops onCreate before
        // registration.
        GCMRegistrar.checkDevice(this);         // GCM 지원 단말만 실행 허용함
        GCMRegistrar.checkManifest(this);       // 메니페스트에 선언한 사용 권한 확인
        final String regId = GCMRegistrar.getRegistrationId(this);
        // An empty id means no registration is stored. Registration completes asynchronously, so
        // the id logged below can still be empty just after a first register call.
        if ("".equals(regId)) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        }

        Logger.d(TAG,"GCMRegistrar.getRegistrationId(this) = " + GCMRegistrar.getRegistrationId(this));

        finish();
    }
}
