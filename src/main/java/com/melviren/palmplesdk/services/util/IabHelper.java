/*
 * Drives Google Play in-app billing version 3 for managed "inapp" items over the
 * IInAppBillingService binder. startSetup must run first: it binds to the Play Store service,
 * stores the binder in mService on connect and reports whether v3 in-app billing is supported.
 * launchPurchaseFlow records the request code and listener and starts Play's buy intent. The
 * activity must pass its onActivityResult on to handleActivityResult, which checks the signature
 * of the returned JSON before building a Purchase. queryInventoryAsync and consumeAsync copy
 * mService, make their binder calls on a new thread and post the outcome to the main looper.
 * dispose unbinds and drops the service and the listener.
 */
package com.melviren.palmplesdk.services.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.melviren.palmplesdk.util.Logger;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play In-app Billing v3 helper (managed "inapp" items only).
 *
 * <p>Binds to the Play Store billing service, queries owned items, launches the purchase flow, consumes purchases
 * and checks each purchase's signature against the app's Base64 X.509 RSA public key.
 * Async queries/consumes run on a worker thread and report to their listener on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    // Billing response codes (from Google Play)
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Only codes 0 and 3 of Play's codes get constants; any other code from the service is passed
     * on as a raw number and described through RESPONSE_DESC.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // IabHelper error codes
    public static final int IABHELPER_REMOTE_EXCEPTION = 1001;
    public static final int IABHELPER_BAD_RESPONSE = 1002;
    public static final int IABHELPER_VERIFICATION_FAILED = 1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = 1004;
    public static final int IABHELPER_USER_CANCELLED = 1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = 1006;
    public static final int IABHELPER_MISSING_TOKEN = 1007;
    /**
     * The helper codes must stay contiguous from 1001 to 1008 and in the same order as
     * HELPER_DESC, because getResponseDesc indexes that array by code minus 1001.
     */
    public static final int IABHELPER_UNKNOWN_ERROR = 1008;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Entry i must describe code i, because getResponseDesc indexes this array directly; for
     * example, code 5 maps to "5:Developer Error".
     */
    private static final String[] RESPONSE_DESC = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    /**
     * Indexed by code minus 1001, so 1003 gives index 2, "1003:Purchase signature verification
     * failed".
     */
    private static final String[] HELPER_DESC = ("1001:Remote exception during initialization/1002:Bad response received/"
            + "1003:Purchase signature verification failed/1004:Send intent failed/1005:User cancelled/"
            + "1006:Unknown purchase response/1007:Missing token/1008:Unknown error").split("/");

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * The argument order puts the purchase first here, unlike the purchase listener.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private Context mContext;
    private String mPackageName;
    private String mSignatureBase64;
    private boolean mDebugLog = false;

    /**
     * Set in onServiceConnected and cleared on disconnect and by dispose; the async methods read
     * it once, on the calling thread.
     */
    private IInAppBillingService mService;
    /**
     * Kept so that dispose can unbind; set to null when bindService fails, so dispose then skips
     * unbinding.
     */
    private ServiceConnection mServiceConn;

    /**
     * Request code of the purchase flow in progress; handleActivityResult ignores results that
     * carry any other code.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * @param ctx             context
     * @param base64PublicKey Base64 X.509 RSA public key of the app (Play Console) used to verify purchase signatures
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeping the application context means a passed-in activity is not retained, and bind and
        // unbind use the same context.
        mContext = ctx.getApplicationContext();
        mPackageName = mContext.getPackageName();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to the billing service and checks it supports v3 in-app billing; the listener gets the outcome.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                // asInterface returns null for a null binder, and that case is reported as billing
                // unavailable (3).
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                try {
                    // Any nonzero code from Play becomes the setup result unchanged, so the
                    // listener sees Play's own code, such as 3, rather than a helper code.
                    int response = mService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error checking for billing v3 support.");
                    } else {
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // Service connection callbacks arrive on the main thread, so the setup listener
                // runs there; if the binding reconnects, this callback and the listener run again.
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }
        };

        // The explicit package restricts the bind to the Play Store app's billing service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // bindService returns false when no matching service can be bound; the listener then gets
        // code 3 at once, on the caller's thread.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds from the billing service. The helper must not be used afterwards.
     */
    public void dispose() {
        logDebug("Disposing.");
        // Skips unbinding when setup never ran or the bind failed, because unbindService throws
        // for a connection that was never registered.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Asks Google Play for a buy intent for the SKU and starts it; the result comes back through
     * {@link #handleActivityResult(int, int, Intent)} from the activity's onActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        IabResult result;
        try {
            logDebug("Constructing buy intent for " + sku);
            // The empty string is the developer payload, so no payload is attached to the
            // purchase.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mPackageName, sku, ITEM_TYPE_INAPP, "");
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logError("Unable to buy item, Error response: " + getResponseDesc(response));
                result = new IabResult(response, "Unable to buy item");
            } else {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                // The request code and listener are stored before the intent starts, so the
                // activity's later onActivityResult can be matched and routed here.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // The three zeros are the flag mask, the flag values and the extra flags for the
                // intent sender.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // On success the listener is not called now; it is called later from
                // handleActivityResult.
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            logError("RemoteException while launching purchase flow for sku " + sku);
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Failures before the flow starts are reported right away with a null purchase.
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Handles the result of a purchase flow started with this helper's {@link #launchPurchaseFlow}.
     *
     * @return true if the result belonged to the purchase flow (and was handled), false otherwise
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different code means the result belongs to another activity request; returning false
        // lets the caller handle it.
        if (requestCode != mRequestCode) {
            return false;
        }
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            logError("Null data in IAB activity result.");
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // Missing extras, or extras without RESPONSE_CODE, count as 0, so the outcome then
            // rests on resultCode and the purchase data.
            int responseCode = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // Both the activity result and Play's code must be OK before the data is checked.
            // Otherwise the branches below map a Play error under RESULT_OK to that Play code, a
            // cancel to 1005 and any other result to 1006.
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                logDebug("Successful resultcode from purchase activity. Purchase data: " + purchaseData);
                if (purchaseData == null || dataSignature == null) {
                    logError("BUG: either purchaseData or dataSignature is null.");
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                } else if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                    logError("Purchase signature verification FAILED.");
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                } else {
                    try {
                        purchase = new Purchase(purchaseData);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    } catch (JSONException e) {
                        logError("Failed to parse purchase data.");
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
                result = new IabResult(responseCode, "Problem purchashing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                logError("Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        // The listener is not cleared after this call, so a later result with the same request
        // code reaches it again.
        if (mPurchaseListener != null) {
            mPurchaseListener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    /**
     * Handles a purchase flow result for a flow this helper did not start (the activity was recreated while
     * Google Play was showing the purchase): the result is taken as the purchase result and given to the listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, OnIabPurchaseFinishedListener listener) {
        // Taking the incoming request code makes the check in the three-argument method always
        // pass, so every result is handled as a purchase result.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        return handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Queries the owned (unconsumed) in-app items on a worker thread; the listener is called on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // mService is read once here, on the caller's thread, so the worker keeps this binder even
        // if dispose later clears the field.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            public void run() {
                final Inventory inventory = new Inventory();
                // Starts as success and is replaced on failure: by a Play code, by 1002 or 1003
                // from queryPurchases, by 1001 on RemoteException or by 1002 on bad JSON.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    int response = queryPurchases(service, inventory);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult finalResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // The inventory is passed only on success; on any failure, including a
                        // signature mismatch after part of the inventory was filled, the listener
                        // gets null.
                        listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inventory : null);
                    }
                });
            }
        }, "IabHelper-query").start();
    }

    /**
     * Consumes the purchase on a worker thread; the listener is called on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                String token = purchase.getToken();
                String sku = purchase.getSku();
                // An empty or missing token fails with 1007 without calling Play; tokens parsed by
                // Purchase are empty rather than null when absent.
                if (token == null || token.length() == 0) {
                    logError("Can't consume " + sku + ". No token.");
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku + " " + purchase);
                } else {
                    try {
                        logDebug("Consuming sku: " + sku + ", token: " + token);
                        // Consuming goes by token alone; the SKU is used only in messages.
                        int response = service.consumePurchase(API_VERSION, mPackageName, token);
                        if (response == BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + sku);
                        } else {
                            logDebug("Error consuming sku " + sku + ". " + getResponseDesc(response));
                            result = new IabResult(response, "Error consuming sku " + sku);
                        }
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                    }
                }
                final IabResult finalResult = result;
                // Posting to the main looper makes the listener run on the UI thread, even though
                // the binder call ran on the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }, "IabHelper-consume").start();
    }

    /** Fills the inventory with the owned in-app items whose signature checks out; a bad signature fails the query. */
    private int queryPurchases(IInAppBillingService service, Inventory inventory) throws RemoteException, JSONException {
        // A bad signature does not stop the loop: that item is skipped, the rest are still added,
        // and the query then returns 1003.
        boolean verificationFailed = false;
        String continueToken = null;
        // Play returns owned items in pages; each call passes the continuation token of the
        // previous page, starting with null.
        do {
            Bundle ownedItems = service.getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("getPurchases() failed: " + getResponseDesc(response));
                return response;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (purchaseDataList == null || signatureList == null) {
                logError("Bundle returned from getPurchases() doesn't contain required fields.");
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseDataList.size(); i++) {
                String purchaseData = purchaseDataList.get(i);
                // The two lists are matched by index; a data entry with no signature at the same
                // index counts as a failed check.
                if (i < signatureList.size() && verifyPurchase(mSignatureBase64, purchaseData, signatureList.get(i))) {
                    // Inventory keys purchases by SKU, so a later purchase with the same SKU
                    // replaces an earlier one.
                    inventory.addPurchase(new Purchase(purchaseData));
                } else {
                    Logger.w(TAG, "Purchase signature verification **FAILED**. Not adding item: " + purchaseData);
                    verificationFailed = true;
                }
            }
            // A null or empty token ends the loop; for example, two pages mean one call with null
            // and one with the first page's token.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (continueToken != null && continueToken.length() > 0);
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    /** Checks the Base64 SHA1withRSA signature of the purchase JSON against the Base64 X.509 RSA public key. */
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (base64PublicKey == null || signedData == null || signature == null) {
            Logger.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The key and the signature are standard Base64. Malformed Base64 throws
            // IllegalArgumentException and a bad key spec throws GeneralSecurityException, and
            // both give false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The bytes verified are the JSON's UTF-8 encoding, so the string must be exactly what
            // Play returned.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
            Logger.e(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }

    /** Response code in a billing service bundle or result extras; absent means OK. */
    private static int getResponseCode(Bundle b) {
        // A missing bundle or missing key counts as 0 (OK). The value is read as a Number, so an
        // Integer and a Long both work; any other type throws ClassCastException.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    static String getResponseDesc(int code) {
        // Codes 0 to 8 index RESPONSE_DESC and 1001 to 1008 index HELPER_DESC; anything else, for
        // example -1, becomes "-1:Unknown".
        if (code >= 0 && code < RESPONSE_DESC.length) {
            return RESPONSE_DESC[code];
        }
        if (code >= IABHELPER_REMOTE_EXCEPTION && code <= IABHELPER_UNKNOWN_ERROR) {
            return HELPER_DESC[code - IABHELPER_REMOTE_EXCEPTION];
        }
        return code + ":Unknown";
    }

    private void logDebug(String msg) {
        // Debug messages appear only after enableDebugLogging(true); logError has no such switch.
        if (mDebugLog) {
            Logger.d(TAG, msg);
        }
    }

    private void logError(String msg) {
        Logger.e(TAG, "In-app billing error: " + msg);
    }
}
