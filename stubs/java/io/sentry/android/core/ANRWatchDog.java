// Stand-in for Sentry Android: ANRWatchDog, only its listener interface.
package io.sentry.android.core;

public final class ANRWatchDog {
    private ANRWatchDog() {
    }

    public interface ANRListener {
        void onAppNotResponding(ApplicationNotResponding error);
    }
}
