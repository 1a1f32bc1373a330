package com.melviren.palmplesdk.api.notifier;

public class UnregisterNotifier {
    public interface UnregisterObserver {
        public void update(int statusCode, String data);
    }

    private static UnregisterObserver unregisterObservers = null;
    public static synchronized void addUnregisterObserver(UnregisterObserver observer) {
        unregisterObservers = observer;
    }

    public static synchronized void notifyUnregisterObservers(int statusCode, String data) {
        unregisterObservers.update(statusCode, data);
    }
}
