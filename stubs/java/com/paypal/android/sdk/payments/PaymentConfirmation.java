// Stand-in for the PayPal SDK's payment confirmation: never produced here, as no payment succeeds.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {
    private final JSONObject json;
    private final PayPalPayment payment;

    PaymentConfirmation(JSONObject json, PayPalPayment payment) {
        this.json = json;
        this.payment = payment;
    }

    public JSONObject toJSONObject() {
        return json;
    }

    public PayPalPayment getPayment() {
        return payment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This throws in this stub, while the SDK's confirmation is written to a parcel as a
        // result extra.
        throw new UnsupportedOperationException("no PayPal confirmation exists here");
    }
}
