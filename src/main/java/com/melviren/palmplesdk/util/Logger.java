package com.melviren.palmplesdk.util;

import android.util.Log;

import com.melviren.palmplesdk.Define;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;

/**
 * 로그 출력시 사용하는 클래스. 로그를 출력하면서 앞에 버전정보를 붙인다.
 *
 * <p><i>HELPER_LOG, SHOW_LOG</i> 값 중 하나가 <b>true</b>일 때만 로그를 출력한다.
 *
 * @see Define
 */
public class Logger {
    /**
     * 로그를 출력하기 위한 함수로 Log.d를 사용한다.
     *
     * @param tag     클래스 명칭
     * @param message 로그에 출력할 내용
     */
    public static void d(String tag, String message) {
        // Output is written only when one of the two flags is true; otherwise nothing is logged
        // and the SDK version is never looked up.
        if (Define.HELPER_LOG || Define.SHOW_LOG) {
            // A null tag or message is dropped without output rather than passed on to Log.
            if (tag != null && message != null) {
                // Every line is prefixed with the SDK version in brackets, as "[version] message".
                Log.d(tag, "[" + MelvirenSdkInternal.getSDKVersion() + "] " + message);
            }
        }
    }

    /**
     * 로그를 출력하기 위한 함수로 {@link Log Log.e}를 사용한다.
     *
     * @param tag     클래스 명칭
     * @param message 로그에 출력할 내용
     */
    public static void e(String tag, String message) {
        // Same gating, null check and version prefix as d(); only the Log level differs.
        if (Define.HELPER_LOG || Define.SHOW_LOG) {
            if (tag != null && message != null) {
                Log.e(tag, "[" + MelvirenSdkInternal.getSDKVersion() + "] " + message);
            }
        }
    }

    /**
     * 로그를 출력하기 위한 함수로 Log.v를 사용한다.
     *
     * @param tag     클래스 명칭
     * @param message 로그에 출력할 내용
     */
    public static void v(String tag, String message) {
        if (Define.HELPER_LOG || Define.SHOW_LOG) {
            if (tag != null && message != null) {
                Log.v(tag, "[" + MelvirenSdkInternal.getSDKVersion() + "] " + message);
            }
        }
    }

    /**
     * 로그를 출력하기 위한 함수로 Log.i를 사용한다.
     *
     * @param tag     클래스 명칭
     * @param message 로그에 출력할 내용
     */
    public static void i(String tag, String message) {
        if (Define.HELPER_LOG || Define.SHOW_LOG) {
            if (tag != null && message != null) {
                Log.i(tag, "[" + MelvirenSdkInternal.getSDKVersion() + "] " + message);
            }
        }
    }

    /**
     * 로그를 출력하기 위한 함수로 {@link Log Log.w}를 사용한다.
     *
     * @param tag     클래스 명칭
     * @param message 로그에 출력할 내용
     */
    public static void w(String tag, String message) {
        if (Define.HELPER_LOG || Define.SHOW_LOG) {
            if (tag != null && message != null) {
                Log.w(tag, "[" + MelvirenSdkInternal.getSDKVersion() + "] " + message);
            }
        }
    }
}
