package com.melviren.palmplesdk.api.notifier;

public class PurchaseNotifier {
    public interface PurchaseObserver {
        public void update(int returnCode, String returnMessage, String orderId);
    }

    private static PurchaseObserver purchaseObservers = null;
    public static synchronized void addPurchaseObserver(PurchaseObserver purchaseObserver) {
        purchaseObservers = purchaseObserver;
    }

    public static synchronized void notifyPurchaseObservers(int returnCode, String returnMessage, String orderId) {
        purchaseObservers.update(returnCode, returnMessage, orderId);
    }
}
