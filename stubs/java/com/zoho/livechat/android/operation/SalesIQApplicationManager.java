// Stand-in for the live-chat SDK's application manager: the host application and whether it is in front.
package com.zoho.livechat.android.operation;

import android.app.Application;
import android.content.Context;

import com.zoho.livechat.android.config.DeviceConfig;

public class SalesIQApplicationManager {
    private final Application application;
    private boolean background = true;

    public SalesIQApplicationManager(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplicationContext() {
        return application.getApplicationContext();
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void setForeground() {
        background = false;
        DeviceConfig.setAppInForeground(true);
    }
}
