/*
 * Runs one in-app purchase as a transparent, title-less activity on top of the caller. It first
 * looks up the item through MelvirenSdk and sets up IabHelper. It then consumes any copy of the
 * item already owned and asks the server for an order ID through IssuOrderLoader. Next it launches
 * the Play purchase flow and sends the result to OrderConfirmLoader. Every outcome, success or
 * failure, is reported through PurchaseNotifier.notifyPurchaseObservers with a code, a message
 * and, once known, the SDK order ID. Most failure paths close the activity with finish().
 */
package com.melviren.palmplesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.melviren.palmplesdk.api.MelvirenSdk;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.api.notifier.PurchaseNotifier;
import com.melviren.palmplesdk.loader.IssuOrderLoader;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.OrderConfirmLoader;
import com.melviren.palmplesdk.model.billing.IssueOrderResult;
import com.melviren.palmplesdk.model.billing.IssueOrderResultContext;
import com.melviren.palmplesdk.model.billing.OrderConfirmResult;
import com.melviren.palmplesdk.services.util.IabHelper;
import com.melviren.palmplesdk.services.util.IabResult;
import com.melviren.palmplesdk.services.util.Inventory;
import com.melviren.palmplesdk.services.util.Purchase;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.P;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PUtils;
import com.melviren.palmplesdk.util.PreferUtil;

public class GooglePalyIAPActivity extends Activity {

    private static final String TAG = "GooglePlayIAPActivity";

    /**
     * Holds this activity. It is passed as an Activity to launchPurchaseFlow, IabHelper and the
     * loaders, so it must be set in onCreate before any callback runs.
     */
    private Activity mContext;

    // The helper object
    private IabHelper mHelper;
    private MelvirenSdk mMelvirenSdk;


    /**
     * Read again from PreferUtil on each googleBilling call; it is used only to build IabHelper.
     */
    private String mInAppBillingKey = null;

    /**
     * Server-side order ID set by onIssueOrderCallback. It is attached to the purchase and confirm
     * notifications and kept in the saved instance state, so a recreated activity can still report
     * it.
     */
    private String mOrderID = null;
    /**
     * Price from the item-info lookup. getIssueOrder refuses to run while it is null.
     */
    private String mMarketItemPrice = null;
    /**
     * Play SKU used for the inventory check, launchPurchaseFlow and the SKU match before
     * consuming.
     */
    private String mMarketItemID = null;

    /**
     * Play order ID and token of the last purchase, kept so that confirm retries and
     * failedToOrderConfirm can reuse them after the Purchase object is gone.
     */
    private String mMarketOrderId = null;
    private String mMarketTokenId = null;

    private MelvirenSdk.OnItemInfoCallback onItemInfoCallback = new MelvirenSdk.OnItemInfoCallback() {
        @Override
        public void onSuccess(int returnCode, String returnMessage, String price, int priceCash, String itemType, String gameId, String itemId, String marketItemID, int priceTier) {
            Logger.d(TAG, "OnItemInfoCallback  onSuccess() returnCode = " + returnCode + " , returnMessage =; " + returnMessage
                    + " , price = " + price + " , priceCash = " + priceCash + " , itemType = " + itemType
                    + " , gameId = " + gameId + " , itemId = " + itemId + " , marketItemID = " + marketItemID + " , priceTier = " + priceTier);
            // Without a market item ID nothing can be bought, so the SDK item ID is reported with
            // code 31111 and the activity closes. Otherwise the ID and price are stored before
            // googleBillingInIt, because the inventory step reads them.
            if (marketItemID != null) {
                Logger.d(TAG, "marketItemID != null");
                mMarketItemID = marketItemID;
                mMarketItemPrice = price;
                googleBillingInIt();
            } else {
                Logger.d(TAG, "marketItemID == null");
                PurchaseNotifier.notifyPurchaseObservers(31111, "marketItemID == null", itemId);
                finish();
            }
        }

        @Override
        public void onFail(int returnCode, String strError) {
            Logger.e(TAG, "OnItemInfoCallback  onFail()  returnCode : " + returnCode);
            // TOAST
            PAlert.showToast(getApplicationContext(), strError);
            // Scheme
            PurchaseNotifier.notifyPurchaseObservers(returnCode, strError, null);
            finish();
        }
    };

    /**
     * Receives the outcome of the issue-order request, already translated by
     * onIssueOrderLoadListener. A success that carries a null order ID is still treated as a
     * failure, because later confirm calls need it.
     */
    private MelvirenSdk.OnIssueOrderCallback onIssueOrderCallback = new MelvirenSdk.OnIssueOrderCallback() {
        @Override
        public void onSuccess(int returnCode, String returnMessage, String orderID) {
            Logger.d(TAG, "onIssuOrderCallback  onSuccess() returnCode = " + returnCode + " , returnMessage =; " + returnMessage + " , orderId = " + orderID);
            if (orderID != null) {
                Logger.d(TAG, "orderId != null");
                mOrderID = orderID;
                // RC_REQUEST ties the Play result to this flow. The result comes back through
                // onActivityResult, which hands it to mHelper and then to
                // mPurchaseFinishedListener.
                mHelper.launchPurchaseFlow(mContext, mMarketItemID, RC_REQUEST, mPurchaseFinishedListener);
            } else {
                Logger.d(TAG, "orderId is null in IssueOrder");
                // TOAST
                PAlert.showToast(mContext, "orderId is null in IssueOrder");
                // Scheme
                PurchaseNotifier.notifyPurchaseObservers(31004, "orderId is null", null);
                finish();
            }
        }

        @Override
        public void onFail(int returnCode, String strError) {
            Logger.d(TAG, "onIssuOrderCallback  onFail()");
            // TOAST
            PAlert.showToast(mContext, strError);
            // Scheme
            PurchaseNotifier.notifyPurchaseObservers(returnCode, strError, null);
            finish();
        }
    };

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; both sides must use the same
     * strings.
     */
    private static final String ON_SAVE_INSTANCE_STATE = "on_save_instance_state";
    private static final String ORDER_ID = "order_id";
    private static final String MARKET_PRICE = "market_price";
    private static final String MARKET_ITEM_ID = "market_item_id";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate()");

        // Window features must be requested before content is added, so this runs before
        // super.onCreate. The transparent, full-size window keeps the caller visible behind the
        // billing UI.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);
        mContext = this;

        boolean isSavedInstance = false;
        // On recreation the order and item fields come back from the bundle. The flag written by
        // onSaveInstanceState marks that the purchase is already under way.
        if (savedInstanceState != null) {
            Logger.i(TAG, "savedInstanceState() #### GET###");
            isSavedInstance = savedInstanceState.getBoolean(ON_SAVE_INSTANCE_STATE);
            mOrderID = savedInstanceState.getString(ORDER_ID);
            mMarketItemPrice = savedInstanceState.getString(MARKET_PRICE);
            mMarketItemID = savedInstanceState.getString(MARKET_ITEM_ID);
        }
        mMelvirenSdk = MelvirenSdk.getInstance();
        // Item info is requested only on a fresh start. After recreation the pending Play result
        // arrives through onActivityResult instead of starting a second purchase.
        if (getIntent() != null && !isSavedInstance) {
            Logger.i(TAG, "getIntent() != null && !isSavedInstance #######");
            String iap_item_id = getIntent().getStringExtra("EXTRA:billing_itemid");
            if (iap_item_id != null) {
                mMelvirenSdk.getItemInfo(mContext, iap_item_id, onItemInfoCallback);
            }
        }

    }

    /**
     * Starts the normal path: helper setup, then the inventory query. The -1 and null arguments
     * are ignored in Init mode.
     */
    private void googleBillingInIt() {
        googleBilling(GoogleBilingType.Init, -1, -1, null);
    }

    /**
     * Shared setup for both modes; requestCode, resultCode and data are only used by Restore.
     * Setup is asynchronous, so the mode-specific step runs inside the listener only after the
     * helper is ready.
     */
    private void googleBilling(final GoogleBilingType bilingType, final int requestCode, final int resultCode, final Intent data) {
        Logger.d(TAG, "googleBilling() - " + bilingType);

        mInAppBillingKey = PreferUtil.getInAppBillingKey(mContext);
        // When PUtils.isNull reports the stored key as missing, no helper is created, 31001 is
        // reported and the activity closes.
        if (!PUtils.isNull(mInAppBillingKey)) {
            Logger.d(TAG, "mInAppBillingKey != null");
            // Create the helper, passing it our context and the public key to verify signatures with
            mHelper = new IabHelper(mContext, mInAppBillingKey);

            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(false);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Logger.d(TAG, "IabHelper Setup finished.");
                    if (result.isFailure()) {
                        // complain already calls finish(); the notification still follows, so
                        // observers learn the helper's response code and message.
                        complain("IabHelper Problem setting up in-app billing(" + bilingType + "): " + result);

                        // Scheme
                        PurchaseNotifier.notifyPurchaseObservers(result.getResponse(), result.getMessage(), null);

                        finish();
                        return;
                    }
                    Logger.d(TAG, "IabHelper Setup successful");

                    // Init continues to the inventory check. Restore feeds the purchase result
                    // saved by the system straight into mPurchaseFinishedListener, as if the flow
                    // had never been interrupted.
                    switch (bilingType) {
                        case Init:
                            Logger.d(TAG, "Querying inventory.");
                            mHelper.queryInventoryAsync(mGotInventoryListener);
                            break;
                        case Restore:
                            Logger.d(TAG, "Restore Mode - call mPurchaseFinishedListener");
                            mHelper.handleActivityResult(requestCode, resultCode, data, mPurchaseFinishedListener);
                            break;
                    }

                }
            });
        } else {
            Logger.i(TAG, "mInAppBillingKey == null");
            // Scheme
            PurchaseNotifier.notifyPurchaseObservers(31001, "Invalid InAppBillingKey", null);
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.i(TAG, "onSaveInstanceState ####PUT###");
        // Written true so that onCreate can tell a recreation from a first launch and skip the
        // item-info request.
        outState.putBoolean(ON_SAVE_INSTANCE_STATE, true);
        outState.putString(ORDER_ID, mOrderID);
        outState.putString(MARKET_PRICE, mMarketItemPrice);
        outState.putString(MARKET_ITEM_ID, mMarketItemID);

        super.onSaveInstanceState(outState);
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Final step of the Play purchase. On failure, each helper response from 1001 to 1008 maps
        // to 31101 to 31108 (for example 1003 becomes 31103), and any other response becomes
        // 31002. The SDK order ID is attached in every case before the activity closes.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            Logger.d(TAG, "Purchase Response: " + result.getResponse() + "Purchase Message: " + result.getMessage());

            if (result.isFailure()) {
                Logger.e(TAG, "GooglePlayBilling Error: " + result.getMessage());

                // TOAST
                PAlert.showToast(getApplicationContext(), result.getMessage());

                // Scheme: map billing helper responses to SDK error codes
                switch (result.getResponse()) {
                    case 1001:
                        PurchaseNotifier.notifyPurchaseObservers(31101, result.getMessage(), mOrderID);
                        break;
                    case 1002:
                        PurchaseNotifier.notifyPurchaseObservers(31102, result.getMessage(), mOrderID);
                        break;
                    case 1003:
                        PurchaseNotifier.notifyPurchaseObservers(31103, result.getMessage(), mOrderID);
                        break;
                    case 1004:
                        PurchaseNotifier.notifyPurchaseObservers(31104, result.getMessage(), mOrderID);
                        break;
                    case 1005:
                        PurchaseNotifier.notifyPurchaseObservers(31105, result.getMessage(), mOrderID);
                        break;
                    case 1006:
                        PurchaseNotifier.notifyPurchaseObservers(31106, result.getMessage(), mOrderID);
                        break;
                    case 1007:
                        PurchaseNotifier.notifyPurchaseObservers(31107, result.getMessage(), mOrderID);
                        break;
                    case 1008:
                        PurchaseNotifier.notifyPurchaseObservers(31108, result.getMessage(), mOrderID);
                        break;
                    default:
                        PurchaseNotifier.notifyPurchaseObservers(31002, result.getMessage(), mOrderID);
                        break;

                }

                // purchase failed - exit
                finish();

            } else {
                Logger.d(TAG, "purchase.getOrderId() = " + purchase.getOrderId());
                // The server confirmation is sent before consuming, and both run asynchronously.
                // The activity is closed by mConsumeFinishedListener, not here, so confirm
                // callbacks may still arrive after it finishes.
                sendOrderConfirm(mOrderID, purchase.getOrderId(), purchase.getToken());
                // Only a purchase of the requested SKU is consumed; that consume is what leads to
                // finish().
                if (purchase.getSku().equals(mMarketItemID)) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
                Logger.d(TAG, "Purchase successful.");
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Inventory check before a new order. A failed query is reported with the helper's own
        // response code and message, not an SDK code.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Logger.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                // Scheme
                PurchaseNotifier.notifyPurchaseObservers(result.getResponse(), result.getMessage(), null);
                finish();
                return;
            }

            Logger.d(TAG, "Query inventory was successful.");

            // Is there an unconsumed purchase of this item?
            Logger.d(TAG, "inventory = " + inventory.hasPurchase(mMarketItemID));
            // A still-owned copy of the same SKU is consumed first, because Play will not sell an
            // item that is already owned. mConsumeAvalableCheckListener then continues to
            // getIssueOrder.
            if (inventory.hasPurchase(mMarketItemID)) {
                Logger.d(TAG, "We have Item. Consuming it.");
                mHelper.consumeAsync(inventory.getPurchase(mMarketItemID), mConsumeAvalableCheckListener);
            } else {
                getIssueOrder();
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Ends a completed purchase. The activity closes whether or not the consume succeeded; a
        // failure is only logged and shown through complain. The purchase result was already
        // reported through the confirm path.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Logger.d(TAG, "Consumption successful. Provisioning.");
            } else {
                complain("Error while consuming: " + result);
            }
            Logger.d(TAG, "End consumption flow.");
            finish();
        }
    };

    // Called when consumption of a previously owned item is complete
    IabHelper.OnConsumeFinishedListener mConsumeAvalableCheckListener = new IabHelper.OnConsumeFinishedListener() {
        // Consume of a previously owned copy. Only success continues to a new issue order; failure
        // is reported with the helper's code and ends the flow.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                Logger.d(TAG, "Consumption successful. Provisioning.");
                getIssueOrder();
            } else {
                complain("Error while consuming: " + result);
                // Scheme
                PurchaseNotifier.notifyPurchaseObservers(result.getResponse(), result.getMessage(), null);
                finish();
            }
            Logger.d(TAG, "End consumption flow.");
        }
    };

    // REQUEST + RESULT
    static final int RC_REQUEST = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Entry point for the Play purchase result requested with RC_REQUEST.
        Logger.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper != null) {
            Logger.e(TAG, "mHelper is not null");
            // The helper returns false for results it does not own, and those go to the default
            // Activity handling.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
                Logger.d(TAG, "onActivityResult requestCode,  resultCode, data = " + requestCode + "," + resultCode + "," + data);
            } else {
                Logger.d(TAG, "onActivityResult handled by IABUtil.");
            }
        } else {
            // A null helper here means the activity was recreated while the purchase screen was
            // open. The helper is rebuilt in Restore mode, and the result is replayed once setup
            // finishes, using the order fields restored in onCreate.
            Logger.e(TAG, "mHelper is null");
            // restore purchase - purchase process was complete
            googleBilling(GoogleBilingType.Restore, requestCode, resultCode, data);
        }
    }

    /**
     * Logs, shows a toast and closes the activity. Callers that also notify observers do so after
     * this, on an activity that is already finishing.
     */
    void complain(String message) {
        Logger.e(TAG, "GooglePlayBilling Error: " + message);
        // TOAST
        PAlert.showToast(mContext, message);

        finish();
    }


    /**
     * Disposes of the helper and clears it, so it is not used after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        Logger.i(TAG, "onDestroy()");

        super.onDestroy();

        // very important:
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    protected void onResume() {
        Logger.i(TAG, "onResume()");
        super.onResume();

    }

    /**
     * Selects what googleBilling does after helper setup: Init queries inventory, and Restore
     * replays a saved activity result.
     */
    private enum GoogleBilingType {
        Init, Restore
    }

    /**
     * Turns the IssuOrderLoader result into onIssueOrderCallback calls. A return code of 0 is
     * success, even when the result has no context and the order ID stays null; any other code is
     * passed on to onFail unchanged.
     */
    private OnLoadListener<IssueOrderResult> onIssueOrderLoadListener = new OnLoadListener<IssueOrderResult>() {
        @Override
        public void onLoadSuccess(IssueOrderResult result) {
            if (result != null) {
                int returnCode = result.getReturnCode();
                String returnMessage = result.getReturnMessage();
                if (returnCode == 0) {
                    String orderID = null;
                    IssueOrderResultContext issueOrderResultContext = result.getContext();
                    if (issueOrderResultContext != null) {
                        orderID = issueOrderResultContext.getOrderID();
                    }
                    onIssueOrderCallback.onSuccess(returnCode, returnMessage, orderID);
                } else {
                    onIssueOrderCallback.onFail(returnCode, returnMessage);
                }
            } else {
                // A null result carries no code, so -1 is reported with the network error text
                // from P.getString.
                onIssueOrderCallback.onFail(-1, P.getString(mContext, "network_error"));
            }
        }

        @Override
        public void onLoadFail(int errorCode, String strError) {
            onIssueOrderCallback.onFail(errorCode, strError);
        }
    };

    /**
     * Requests a server order for mMarketItemID at mMarketItemPrice. The response reaches
     * onIssueOrderLoadListener and then, on success, launchPurchaseFlow.
     */
    private void getIssueOrder() {
        Logger.d(TAG, "getIssueOrder()");

        // Without a price no order is requested: 31005 is reported and the activity closes.
        if (mMarketItemPrice != null) {
            Logger.d(TAG, "mMarketItemPrice = " + mMarketItemPrice);
            LoadManager.startLoad(new IssuOrderLoader(getApplicationContext(), mMarketItemID, mMarketItemPrice, onIssueOrderLoadListener, true));
        } else {
            Logger.d(TAG, "marketItemPrice = null");
            //Scheme
            PurchaseNotifier.notifyPurchaseObservers(31005, "MarketItemPrice is null", null);
            finish();
        }
    }

    /**
     * Number of confirm attempts in the current round. It is reset to 0 on success and in
     * failedToOrderConfirm, so one purchase gets at most two attempts.
     */
    private int orderConfirmCount = 0;
    /**
     * Stores the Play order ID and token for retries before the first confirm request.
     */
    private void sendOrderConfirm(String orderID, String marketOrderID, String marketTokenID) {
        Logger.w(TAG, "getOrderConfirm()");

        mMarketOrderId = marketOrderID;
        mMarketTokenId = marketTokenID;

        // Confirmation is only sent while MelvirenSdkInternal.mMemberNo is above 0. Otherwise -1
        // "Fail" is reported, and the order is not stored through failedToOrderConfirm.
        if (MelvirenSdkInternal.mMemberNo > 0) {
            LoadManager.startLoad(new OrderConfirmLoader(mContext, orderID, marketOrderID, marketTokenID, onOrderConfirmLoadListener, true));
        } else {
            PurchaseNotifier.notifyPurchaseObservers(-1, "Fail", orderID);
        }
    }

    /**
     * Retry rules for the confirm call. Example: a first reply with code 500 raises the count to 1
     * and sends one retry; a second 500 raises it to 2 and goes to failedToOrderConfirm. A code of
     * 25000 or -3 fails at once, without a retry.
     */
    private OnLoadListener<OrderConfirmResult> onOrderConfirmLoadListener = new OnLoadListener<OrderConfirmResult>() {
        @Override
        public void onLoadSuccess(OrderConfirmResult result) {
            int returnCode = -1;
            String returnMessage = null;

            orderConfirmCount += 1;

            Logger.i(TAG, "onLoadSuccess orderConfirmCount : " + orderConfirmCount);
            if (result != null) {
                returnCode = result.getReturnCode();
                returnMessage = result.getReturnMessage();
                Logger.i(TAG, "onOrderConfirmLoadListener returnCode : " + returnCode + " , returnMessage : " + returnMessage);
                // Only code 0 counts as confirmed. Observers then get 0 "Success" with the SDK
                // order ID.
                if (returnCode == 0) {
                    orderConfirmCount = 0;
                    Logger.d(TAG, "getOrderConfirm() Success!");
                    PurchaseNotifier.notifyPurchaseObservers(0, "Success", mOrderID);
                } else if (returnCode > 0 && returnCode < 20000) {
                    if (orderConfirmCount < 2) {
                        LoadManager.startLoad(new OrderConfirmLoader(mContext, mOrderID, mMarketOrderId, mMarketTokenId, onOrderConfirmLoadListener, true));
                    } else {
                        failedToOrderConfirm(returnCode, returnMessage);
                    }
                } else {
                    failedToOrderConfirm(returnCode, returnMessage);
                }
            } else {
                // A null result is retried the same way. If it is still null after the second
                // attempt, the failure is reported with -1 and a null message.
                if (orderConfirmCount < 2) {
                    LoadManager.startLoad(new OrderConfirmLoader(mContext, mOrderID, mMarketOrderId, mMarketTokenId, onOrderConfirmLoadListener, true));
                } else {
                    failedToOrderConfirm(returnCode, returnMessage);
                }
            }
        }

        // Loader errors count as an attempt too: the first error sends one more request, and the
        // second gives up with the loader's own code and message.
        @Override
        public void onLoadFail(int errorCode, String strError) {
            orderConfirmCount += 1;

            Logger.i(TAG, "onLoadSuccess orderConfirmCount : " + orderConfirmCount);
            if (orderConfirmCount < 2) {
                LoadManager.startLoad(new OrderConfirmLoader(mContext, mOrderID, mMarketOrderId, mMarketTokenId, onOrderConfirmLoadListener, true));
            } else {
                failedToOrderConfirm(errorCode, strError);
            }
        }
    };

    /**
     * Ends a failed confirm round. The count is reset, and the SDK order ID, Play order ID and
     * token are saved through PreferUtil. Observers are then told the last error code along with
     * the order ID.
     */
    private void failedToOrderConfirm(int errorCode, String strError) {
        orderConfirmCount = 0;
        // Store the order so the confirmation can be retried later
        PreferUtil.addKeyOrderConfirm(mContext, mOrderID, mMarketOrderId, mMarketTokenId);
        PurchaseNotifier.notifyPurchaseObservers(errorCode, strError, mOrderID);
    }
}
