/*
 * Relays a logout result code and message to the single registered observer. A later registration
 * overwrites the earlier one, and notify needs an observer already in place.
 */
package com.melviren.palmplesdk.api.notifier;

public class LogoutNotifier {
    public interface LogoutObserver {
        public void update(int returnCode, String returnMessage);
    }

    private static LogoutObserver observer = null;
    public static synchronized void addLogoutObserver(LogoutObserver logoutObserver) {
        observer = logoutObserver;
    }

    public static synchronized void notifyLogoutObservers(int returnCode, String returnMessage) {
        observer.update(returnCode, returnMessage);
    }
}
