/*
 * Hands a purchase result code, message and order id to the single registered observer. Each
 * registration overwrites the last, and notify requires an observer to be registered beforehand.
 */
package com.melviren.palmplesdk.api.notifier;

public class PurchaseNotifier {
    public interface PurchaseObserver {
        public void update(int returnCode, String returnMessage, String orderId);
    }

    private static PurchaseObserver observer = null;
    public static synchronized void addPurchaseObserver(PurchaseObserver purchaseObserver) {
        observer = purchaseObserver;
    }

    public static synchronized void notifyPurchaseObservers(int returnCode, String returnMessage, String orderId) {
        observer.update(returnCode, returnMessage, orderId);
    }
}
