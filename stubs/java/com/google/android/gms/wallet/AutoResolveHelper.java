// Stand-in for Google Pay's AutoResolveHelper: the payment sheet never opens here, so no result is delivered.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    public static <TResult> void resolveTask(Task<TResult> task, Activity activity, int requestCode) {
    }

    public static Status getStatusFromIntent(Intent data) {
        return null;
    }
}
