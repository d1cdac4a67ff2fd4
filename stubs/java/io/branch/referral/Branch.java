// Stand-in for Branch: a local deep-link session. The session params are what the opening intent
// carried: the query parameters of its data uri and its extras, as JSON. A session opened from a link
// auto deep links: it starts the activity whose manifest meta-data io.branch.sdk.auto_link_keys names
// a key of the link, with the extra io.branch.sdk.auto_linked.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class Branch {
    private static final String TAG = "BranchSDK";
    private static Branch instance;

    private final Context context;
    private JSONObject sessionParams = new JSONObject();
    private String identity;

    private Branch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** getAutoInstance(context) */
    public static synchronized Branch k(Context context) {
        if (instance == null) {
            // Unlike Branch's getAutoInstance, no key is read from the manifest and no server is
            // contacted; the instance only holds params read from the opening intent.
            instance = new Branch(context);
            Log.i(TAG, "Branch started locally" + (BranchUtil.a ? " in test mode" : ""));
        }
        return instance;
    }

    /** getInstance() */
    public static synchronized Branch m() {
        if (instance == null) {
            Log.e(TAG, "Branch instance is not created yet. Make sure you call getAutoInstance(Context).");
        }
        return instance;
    }

    /** getLatestReferringParams() */
    public synchronized JSONObject n() {
        return sessionParams;
    }

    /** logout() */
    public synchronized void s() {
        Log.i(TAG, "logout of identity " + identity);
        identity = null;
    }

    /** sessionBuilder(activity) */
    public static InitSessionBuilder v(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    /** setIdentity(userId) */
    public synchronized void x(String userId) {
        // The identity is only kept locally here, and logout only clears it; Branch also sends
        // both calls to its server.
        identity = userId;
        Log.i(TAG, "identity set to " + userId);
    }

    synchronized void startSession(JSONObject params) {
        sessionParams = params;
        Log.i(TAG, "session started with " + params);
    }

    /** Called back when the session has started. */
    public interface BranchUniversalReferralInitListener {
        /** onInitFinished */
        void b();
    }

    public static final class InitSessionBuilder {
        private final Activity activity;
        private BranchUniversalReferralInitListener listener;
        /** data uri of the opening intent (withData) */
        public Uri c;
        /** reInit */
        public boolean d;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        /** withCallback(listener) */
        public InitSessionBuilder b(BranchUniversalReferralInitListener listener) {
            this.listener = listener;
            return this;
        }

        /** init(): reads the opening intent into the session params, then calls the listener back */
        public void a() {
            Branch branch = k(activity);
            Intent intent = activity.getIntent();
            Uri data = c != null ? c : intent != null ? intent.getData() : null;
            JSONObject params = new JSONObject();
            try {
                Bundle extras = intent != null ? intent.getExtras() : null;
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        params.put(key, JSONObject.wrap(extras.get(key)));
                    }
                }
                // Branch gets the params from its server; here query parameters simply overwrite
                // extras of the same name.
                if (data != null && data.isHierarchical()) {
                    for (String name : data.getQueryParameterNames()) {
                        params.put(name, data.getQueryParameter(name));
                    }
                }
                if (data != null) {
                    params.put("~referring_link", data.toString());
                }
            } catch (JSONException e) {
                Log.w(TAG, "unreadable intent data", e);
            }
            // A re-initialisation without new data keeps the session that is already open.
            if (!d || params.length() > 0) {
                branch.startSession(params);
            }
            if (data != null) {
                autoDeepLink(params);
            }
            if (listener != null) {
                // Called synchronously before a() returns, with no arguments, unlike Branch, which
                // calls back after its server replies.
                listener.b();
            }
        }

        private void autoDeepLink(JSONObject params) {
            try {
                for (ActivityInfo info : activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA).activities) {
                    String keys = info.metaData == null ? null : info.metaData.getString("io.branch.sdk.auto_link_keys");
                    for (String key : keys == null ? new String[0] : keys.split(",")) {
                        if (params.has(key.trim())) {
                            activity.startActivity(new Intent().setClassName(activity, info.name)
                                    .putExtra("io.branch.sdk.auto_linked", "true"));
                            return;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "no package info for auto deep linking", e);
            }
        }
    }
}
