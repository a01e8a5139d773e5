// Stand-in for the billing library's ProductItem (not served here): a product the store offers,
// known by its id.
package iab.billing.core.model;

public final class ProductItem {
    private final String productId;

    public ProductItem(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
