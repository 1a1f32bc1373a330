/*
 * Passes a login result code, message and user info unchanged to a single registered observer.
 * Registering again replaces the stored observer, and notify calls it directly, so one must be
 * registered first.
 */
package com.melviren.palmplesdk.api.notifier;

import com.melviren.palmplesdk.model.auth.LoginUserInfo;

public class LoginNotifier {
    public interface LoginObserver {
        public void update(int returnCode, String returnMessage, LoginUserInfo loginUserInfo);
    }

    private static LoginObserver observer = null;

    public static synchronized void addLoginObserver(LoginObserver loginObserver) {
        observer = loginObserver;
    }

    public static synchronized void notifyLoginObservers(int returnCode, String returnMessage, LoginUserInfo loginUserInfo) {
        observer.update(returnCode, returnMessage, loginUserInfo);
    }
}
