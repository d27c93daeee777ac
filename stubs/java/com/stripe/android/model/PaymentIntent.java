// Stand-in for Stripe's PaymentIntent (never produced here, as no payment succeeds).
package com.stripe.android.model;

public final class PaymentIntent implements StripeIntent {
    private final Status status;

    PaymentIntent(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
