/*
 * Relays an unregister result code and message to the single registered observer, which each
 * registration replaces. An observer must be registered before notify is called.
 */
package com.melviren.palmplesdk.api.notifier;

public class UnregisterNotifier {
    public interface UnregisterObserver {
        public void update(int returnCode, String returnMessage);
    }

    private static UnregisterObserver observer = null;
    public static synchronized void addUnregisterObserver(UnregisterObserver unregisterObserver) {
        observer = unregisterObserver;
    }

    public static synchronized void notifyUnregisterObservers(int returnCode, String returnMessage) {
        observer.update(returnCode, returnMessage);
    }
}
