// Stand-in for Play services SafetyNet: reCAPTCHA verification answered with a token made on the device.
package com.google.android.gms.safetynet;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class SafetyNetClient {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;

    SafetyNetClient(Context context) {
        this.context = context;
    }

    /** Fails for an empty site key (a developer error); otherwise answers with a fresh random token. */
    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        TaskCompletionSource<SafetyNetApi.RecaptchaTokenResponse> source = new TaskCompletionSource<>();
        if (siteKey == null || siteKey.isEmpty()) {
            source.setException(new ApiException(new Status(10)));
        } else {
            byte[] bytes = new byte[48];
            RANDOM.nextBytes(bytes);
            String token = context.getPackageName() + "." + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            source.setResult(new SafetyNetApi.RecaptchaTokenResponse(token));
        }
        return source.getTask();
    }
}
