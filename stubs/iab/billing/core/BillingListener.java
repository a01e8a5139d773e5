// Stand-in for the billing library's BillingListener (not served here): the store's answers to a
// BillingManager, delivered on the main thread.
package iab.billing.core;

import iab.billing.core.model.BillingError;
import iab.billing.core.model.ProductItem;
import iab.billing.core.model.PurchaseRecord;
import iab.billing.core.type.ProductKind;

import java.util.List;

public interface BillingListener {
    void onProductsFetched(List<ProductItem> products);

    void onPurchasedProductsFetched(ProductKind productKind, List<PurchaseRecord> purchases, boolean fromSyncCall);

    void onProductsPurchased(List<PurchaseRecord> purchases);

    void onPurchaseAcknowledged(PurchaseRecord purchase);

    void onPurchaseConsumed(PurchaseRecord purchase);

    void onBillingError(BillingManager billingManager, BillingError error);
}
