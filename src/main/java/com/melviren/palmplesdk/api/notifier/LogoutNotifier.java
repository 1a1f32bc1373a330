package com.melviren.palmplesdk.api.notifier;

public class LogoutNotifier {
    public interface LogoutObserver {
        public void update(int returnCode, String returnMessage);
    }

    private static LogoutObserver logoutObservers = null;
    public static synchronized void addLogoutObserver(LogoutObserver logoutObserver) {
        logoutObservers = logoutObserver;
    }

    public static synchronized void notifyLogoutObservers(int returnCode, String returnMessage) {
        logoutObservers.update(returnCode, returnMessage);
    }
}
