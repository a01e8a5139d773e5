// Stand-in for the billing library's BillingManager (not served here): a store that sells nothing.
// connect reports the configured subscriptions as products and the user's purchases, which are
// none unless a test added some in memory; subscribing always ends in a billing error.
package iab.billing.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import iab.billing.core.model.BillingError;
import iab.billing.core.model.ProductItem;
import iab.billing.core.model.PurchaseRecord;
import iab.billing.core.type.ProductKind;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    private static final String TAG = "BillingManager";

    /** Purchases added by tests; kept in memory only, so they vanish with the process. */
    private static final List<PurchaseRecord> testPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> subscriptionIds = new ArrayList<>();
    private BillingListener listener;
    private boolean autoAcknowledge;
    private boolean logging;

    /** The licence key only verifies the store's purchase signatures, and this store signs none. */
    public BillingManager(Context context, String base64Key) {
    }

    /** For tests only: makes the next connect report a purchase of this subscription. */
    public static void addPurchaseForTest(String productId) {
        synchronized (testPurchases) {
            testPurchases.add(new PurchaseRecord(new ProductItem(productId)));
        }
    }

    public void setSubscriptionIds(List<String> ids) {
        subscriptionIds.clear();
        subscriptionIds.addAll(ids);
    }

    public void autoAcknowledge() {
        autoAcknowledge = true;
    }

    /** Only in-app products are consumed; this store has subscriptions alone, so there is nothing to consume. */
    public void autoConsume() {
    }

    public void enableLogging() {
        logging = true;
    }

    public void setBillingListener(BillingListener listener) {
        this.listener = listener;
    }

    /** Results are posted, so a listener set right after this call still gets them. */
    public void connect() {
        final List<ProductItem> products = new ArrayList<>();
        for (String id : subscriptionIds) {
            products.add(new ProductItem(id));
        }
        final List<PurchaseRecord> purchases;
        synchronized (testPurchases) {
            purchases = new ArrayList<>(testPurchases);
        }
        log("connected: " + products.size() + " products, " + purchases.size() + " purchases");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onProductsFetched(products);
                listener.onPurchasedProductsFetched(ProductKind.SUBS, purchases, false);
                for (PurchaseRecord purchase : purchases) {
                    if (autoAcknowledge) {
                        listener.onPurchaseAcknowledged(purchase);
                    }
                }
            }
        });
    }

    public void subscribe(Activity activity, String productId) {
        final BillingError error = new BillingError(BillingError.Type.BILLING_UNAVAILABLE, "This store takes no payments");
        log("subscribe " + productId + ": " + error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBillingError(BillingManager.this, error);
                }
            }
        });
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
