// Stand-in for the billing library's BillingError (not served here): why a billing request
// failed, as a type and a message.
package iab.billing.core.model;

public final class BillingError {
    private final Type type;
    private final String message;

    public BillingError(Type type, String message) {
        this.type = type;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BillingError{type=" + type + ", message=" + message + "}";
    }

    public enum Type {
        BILLING_UNAVAILABLE
    }
}
