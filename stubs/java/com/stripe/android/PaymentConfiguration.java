// Stand-in for Stripe's PaymentConfiguration: no Stripe account here, so the publishable key is empty.
package com.stripe.android;

import android.content.Context;

public final class PaymentConfiguration {
    private static final PaymentConfiguration INSTANCE = new PaymentConfiguration("");

    private final String publishableKey;

    private PaymentConfiguration(String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public static PaymentConfiguration getInstance(Context context) {
        return INSTANCE;
    }

    public String getPublishableKey() {
        return publishableKey;
    }
}
