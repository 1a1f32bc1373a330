// Stand-in for the Facebook Android SDK 3.x FacebookRequestError: the Graph API error a Response carries.
package com.facebook;

public class FacebookRequestError {
   private final int errorCode;
   private final String errorMessage;

   FacebookRequestError(int errorCode, String errorMessage) {
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
   }

   public int getErrorCode() {
      return errorCode;
   }

   public String getErrorMessage() {
      return errorMessage;
   }
}
