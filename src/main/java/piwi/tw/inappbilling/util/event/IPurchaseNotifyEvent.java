/*
 * Callback interface with one no-argument method, afterPurchase, that returns nothing.
 */
package piwi.tw.inappbilling.util.event;

public interface IPurchaseNotifyEvent {
	void afterPurchase();
}
