// Stand-in for the PayPal SDK's authorization (type only; never produced here).
package com.paypal.android.sdk.payments;

public final class PayPalAuthorization {
    private PayPalAuthorization() {
    }
}
