/*
 * Pairs a response code with a message for a billing outcome; success means the code is exactly 0.
 */
package com.melviren.palmplesdk.services.util;

/**
 * 인앱 결제 작업의 결과. 응답 코드는 Google Play 결제 응답 코드(0~8) 또는 IabHelper 오류 코드(1001~1008)이다.
 */
public class IabResult {
    private int mResponse;
    private String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A null or blank message becomes just the code's description, so 7 gives "7:Item Already
        // Owned". Otherwise the description is appended, as in "Setup successful. (response:
        // 0:OK)".
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
