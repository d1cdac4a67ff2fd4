// Stand-in for AndroidX ActivityResultRegistry: gives each registered contract a request code, starts it through the activity and hands the result to its callback.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.HashMap;
import java.util.Map;

public final class ActivityResultRegistry {
    private static final int FIRST_CODE = 0x7fff0000;

    private final Activity activity;
    private final Map<Integer, Entry<?, ?>> entries = new HashMap<>();
    private int nextCode = FIRST_CODE;

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    private static final class Entry<I, O> {
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;

        Entry(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }

    /**
     * Takes no string key and no LifecycleOwner, unlike AndroidX, which throws when registering
     * against an owner already started; here registering works at any time and the code is just
     * the next number.
     */
    public <I, O> ActivityResultLauncher<I> register(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        final int requestCode = nextCode++;
        final Entry<I, O> entry = new Entry<>(contract, callback);
        entries.put(requestCode, entry);
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                O synchronous = contract.getSynchronousResult(activity, input);
                if (synchronous != null) {
                    callback.onActivityResult(synchronous);
                    return;
                }
                Intent intent = contract.createIntent(activity, input);
                if (ActivityResultContracts.RequestPermission.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    activity.requestPermissions(intent.getStringArrayExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSIONS), requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        };
    }

    /** Returns true when the request code belongs to this registry (the result is then delivered). */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        Entry<?, ?> entry = entries.get(requestCode);
        if (entry == null) return false;
        entry.deliver(resultCode, data);
        return true;
    }

    public boolean dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Entry<?, ?> entry = entries.get(requestCode);
        if (entry == null) return false;
        Intent data = new Intent()
                .putExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSIONS, permissions)
                .putExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSION_GRANT_RESULTS, grantResults);
        entry.deliver(Activity.RESULT_OK, data);
        return true;
    }
}
