// Stand-in for the Facebook SDK: ViewIndexingTrigger, only its shake listener.
package com.facebook.appevents.codeless;

public final class ViewIndexingTrigger {
    private ViewIndexingTrigger() {
    }

    public interface OnShakeListener {
        /** onShake */
        void b();
    }
}
