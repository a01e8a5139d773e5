// Stand-in for the billing library's ProductKind (not served here): whether a product is a
// one-time in-app product or a subscription.
package iab.billing.core.type;

public enum ProductKind {
    INAPP,
    SUBS
}
