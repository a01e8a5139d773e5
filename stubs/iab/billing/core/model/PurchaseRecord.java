// Stand-in for the billing library's PurchaseRecord (not served here): a purchase of one product,
// and whether the store has been told it was acknowledged.
package iab.billing.core.model;

public final class PurchaseRecord {
    private final ProductItem product;
    private boolean acknowledged;

    public PurchaseRecord(ProductItem product) {
        this.product = product;
    }

    public String getProductId() {
        return product.getProductId();
    }

    public ProductItem getProduct() {
        return product;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}
