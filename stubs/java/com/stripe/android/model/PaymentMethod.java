// Stand-in for Stripe's PaymentMethod (type only; never produced here).
package com.stripe.android.model;

public final class PaymentMethod {
    private PaymentMethod() {
    }
}
