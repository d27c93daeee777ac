// Stand-in for Stripe's PaymentMethodCreateParams: the card or Google Pay data a payment method would be made from.
package com.stripe.android.model;

import org.json.JSONObject;

public final class PaymentMethodCreateParams {
    private final Card card;
    private final JSONObject googlePayPaymentData;

    private PaymentMethodCreateParams(Card card, JSONObject googlePayPaymentData) {
        this.card = card;
        this.googlePayPaymentData = googlePayPaymentData;
    }

    public static PaymentMethodCreateParams create(Card card) {
        return new PaymentMethodCreateParams(card, null);
    }

    public static PaymentMethodCreateParams createFromGooglePay(JSONObject googlePayPaymentData) {
        return new PaymentMethodCreateParams(null, googlePayPaymentData);
    }
}
