// Stand-in for Stripe's StripeIntent and its status.
package com.stripe.android.model;

public interface StripeIntent {
    Status getStatus();

    enum Status {
        Succeeded
    }
}
