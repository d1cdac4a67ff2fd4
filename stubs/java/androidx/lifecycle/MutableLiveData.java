// Stand-in for AndroidX MutableLiveData: a value holder that can be set on the main thread or posted to it.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public class MutableLiveData<T> {
    private volatile T value;

    public MutableLiveData() {
    }

    public T getValue() {
        return value;
    }

    /**
     * Only stores the value; AndroidX also notifies observers.
     */
    public void setValue(T value) {
        this.value = value;
    }

    public void postValue(T value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }
}
