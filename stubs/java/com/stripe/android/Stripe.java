// Stand-in for Stripe's client: no Stripe here, so every payment ends in an error (unpaid).
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.view.PaymentRelayActivity;

public class Stripe {
    public static final int PAYMENT_REQUEST_CODE = 50000;

    public Stripe(Context context, String publishableKey) {
    }

    /** Like the library, the outcome comes back through the activity's onActivityResult and onPaymentResult. */
    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams confirmPaymentIntentParams) {
        activity.startActivityForResult(new Intent(activity, PaymentRelayActivity.class), PAYMENT_REQUEST_CODE);
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE) {
            return false;
        }
        callback.onError(new IllegalStateException("No payment can be made here"));
        return true;
    }

    public void createPaymentMethod(PaymentMethodCreateParams paymentMethodCreateParams,
                                    ApiResultCallback<PaymentMethod> callback) {
        callback.onError(new IllegalStateException("No payment can be made here"));
    }
}
