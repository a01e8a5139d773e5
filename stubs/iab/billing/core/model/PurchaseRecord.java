// Stand-in for the billing library's PurchaseRecord (not served here): a purchase of one product.
package iab.billing.core.model;

public final class PurchaseRecord {
    private final ProductItem product;

    public PurchaseRecord(ProductItem product) {
        this.product = product;
    }

    public String getProductId() {
        return product.getProductId();
    }

    public ProductItem getProduct() {
        return product;
    }
}
