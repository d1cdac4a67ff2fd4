package co.qualator.shared_resources;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import co.qualator.shared_resources.adapters.BaseDefaultExpiredClientListener;
import co.qualator.shared_resources.utils.CrashReportHandler;
import co.qualator.shared_resources.utils.TextUtils;
import co.qualator.shared_resources.utils.WebServerUtil;

import io.sentry.android.core.SentryLogcatAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs web-server requests as AsyncTasks for one context. All requests from one instance share a
 * single progress dialog, alert dialog, error-listener list and pending-task list.
 */
public class CommonHttpConnection {

    /**
     * Headers sent with every request to the web server: "api-key", "app-type" and
     * "app-version"
     */
    public final HashMap<String, String> commonParams;
    public final HttpConnection connection;
    /**
     * This is null when the context is not a BaseActivity, and then no dialog is ever shown. It is
     * held weakly so running tasks do not keep the activity alive.
     */
    public final WeakReference<BaseActivity> activityRef;
    public final AlertDialog alertDialog;
    public final ProgressDialog progressDialog;
    /**
     * Holds the tasks still running. Each task removes itself at the end of its onPostExecute.
     */
    public final ArrayList<AsyncTask<Void, Void, HttpConnection.HttpResponse>> pendingTasks;
    /**
     * Holds the error listeners of all in-flight requests. A failure reported without a dialog
     * drains this list, so it notifies listeners of other requests too.
     */
    public final ArrayList<OnClientOrServerErrorListener> errorListeners;
    /**
     * Counts the requests that showed the progress dialog, so overlapping requests share one
     * spinner.
     */
    public final AtomicInteger activeRequests;

    /**
     * Possible values of the "app-type" header sent to the web server
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WebServerAppTypeHeaderValue {
    }

    /**
     * Reason passed to {@link OnExpiredClientListener#onExpired(int)}: -1 when the app needs an
     * update, -2 when the session has expired
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExpirationReason {
    }

    /**
     * @param context a {@link BaseActivity} if loading and error dialogs should be shown; with
     *                any other context no dialogs are shown
     */
    public CommonHttpConnection(Context context) {
        activityRef = context instanceof BaseActivity ? new WeakReference<>((BaseActivity) context)
                : null;
        connection = new HttpConnection(context);
        pendingTasks = new ArrayList<>();
        errorListeners = new ArrayList<>();
        activeRequests = new AtomicInteger(0);
        /* Loading and alert dialogs */
        if (activityRef != null) {
            // This get() cannot be null, because the reference was just made from the live
            // context.
            BaseActivity activity = activityRef.get();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(context.getString(R.string.loadingWaitLabelText));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner cannot be dismissed by the user while requests are running.
            progressDialog.setCancelable(false);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.k(R.string.CloseButtonText, null);
            alertDialog = alertBuilder.a();
            // Gives the activity a CancelRequestsRunnable for this connection as its
            // destroyAction.
            activity.destroyAction = new CancelRequestsRunnable(this);
        } else {
            progressDialog = null;
            alertDialog = null;
        }
        /* Common params */
        Context appContext = context.getApplicationContext();
        BaseApplication app = appContext instanceof BaseApplication ?
                (BaseApplication) appContext : null;
        if (app != null) {
            final BaseApplication.AppMetadata appMetadata = app.getAppMetadata();
            commonParams = new HashMap<>(2);
            commonParams.put("api-key", appMetadata.instanceId);
            commonParams.put("app-type", appMetadata.platform);
            commonParams.put("app-version",
                    (appMetadata.versionName));
        } else {
            // Without a BaseApplication, requests are sent with a null header map.
            commonParams = null;
        }
    }

    /**
     * This must be called on the main thread, because AsyncTask.execute() requires it. With the
     * default executor, tasks run one after another.
     */
    public final void executeRequest(String requestUrl, String method,
                                     HashMap<String, String> requestHeaders,
                                     Map<String, ?> requestParams,
                                     OnRequestResponseListener responseListener,
                                     OnExpiredClientListener expiredListener,
                                     OnClientOrServerErrorListener errorListener,
                                     OnRequestResponseFinallyListener finallyListener,
                                     boolean showLoading) {
        pendingTasks.add(
                new RequestUrlAsyncTask(activityRef, connection, errorListeners, progressDialog,
                        alertDialog, pendingTasks, activeRequests, requestUrl, method, requestHeaders,
                        requestParams, showLoading, responseListener, expiredListener, errorListener,
                        finallyListener).execute());
    }

    /**
     * Sends a request with the common headers. A successful response is parsed into a
     * {@link JSONObject}; when its "status" field is false, a "force_update" error code or a
     * "session expired" detail is shown in a dialog or reported to the expired listener instead of
     * being passed to the response listener. Other failed requests and unparsable responses show
     * an error dialog or notify the error listeners.
     *
     * @param url                 Path on the web server to connect with
     * @param requestMethod       HTTP request method to use
     * @param requestParams       Map of parameters to send with the request
     * @param responseListener    Receives the parsed response
     * @param expiredListener     Notified when the app must be updated or the session has expired
     * @param errorListener       (Optional) Listener for client or server errors
     * @param finallyListener     (Optional) Notified when the request is done
     * @param showLoadingAndAlert If a 'loading' or error dialog will be shown in the UI
     */
    public final void requestWithParams(Context context, String url,
                                        String requestMethod,
                                        Map<String, ?> requestParams,
                                        OnRequestResponseListener responseListener,
                                        OnExpiredClientListener expiredListener,
                                        OnClientOrServerErrorListener errorListener,
                                        OnRequestResponseFinallyListener finallyListener,
                                        boolean showLoadingAndAlert) {
        executeRequest(WebServerUtil.buildTrucksUrl(context, url), requestMethod, commonParams,
                requestParams, responseListener, expiredListener, errorListener,
                finallyListener, showLoadingAndAlert);
    }

    /**
     * Sends a request with the common headers, showing loading and error dialogs, without error
     * or finally listeners
     *
     * @param url              Path on the web server to connect with
     * @param requestMethod    HTTP request method to use
     * @param requestParams    Map of parameters to send with the request
     * @param responseListener Receives the parsed response
     * @param expiredListener  Notified when the app must be updated or the session has expired
     */
    public final void requestWithDefaults(Context context, String url,
                                          String requestMethod, Map<String, ?> requestParams,
                                          OnRequestResponseListener responseListener,
                                          BaseDefaultExpiredClientListener expiredListener) {
        // Dialogs are always requested here. With no error listener, a failure while the activity
        // is gone reaches only the listeners of other requests.
        executeRequest(WebServerUtil.buildTrucksUrl(context, url), requestMethod, commonParams,
                requestParams, responseListener, expiredListener, null, null, true);
    }

    /**
     * Sends a request with the common headers. A given progressView is shown until the request is
     * done, in place of the loading and error dialogs, which show only without one.
     */
    public final void sendRequest(Context context, String url, String requestMethod,
                                  Map<String, ?> requestParams,
                                  OnRequestResponseListener responseListener,
                                  @Nullable View progressView) {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        executeRequest(WebServerUtil.buildTrucksUrl(context, url), requestMethod, commonParams,
                requestParams, responseListener, null, null,
                progressView == null ? null : () -> progressView.setVisibility(View.GONE), progressView == null);
    }

    /**
     * Listener that receives the response from the web server parsed into a {@link JSONObject}
     *
     * @see #requestWithDefaults(Context, String, String, Map, OnRequestResponseListener, BaseDefaultExpiredClientListener)
     */
    public interface OnRequestResponseListener {
        /**
         * @param responseParams Response content parsed into a {@link JSONObject}
         * @throws JSONException Caught by the connection, which then reports a parser error
         */
        void onResponse(JSONObject responseParams) throws JSONException;
    }

    /**
     * Listener for when the app needs an update or the session has expired
     *
     * @see #requestWithParams(Context, String, String, Map, OnRequestResponseListener, OnExpiredClientListener, OnClientOrServerErrorListener, OnRequestResponseFinallyListener, boolean)
     */
    public interface OnExpiredClientListener {
        /**
         * @param reason -1 when the app needs an update, -2 when the session has expired
         */
        void onExpired(int reason);
    }

    /**
     * Listener to notify when an error occurred in web server logic or when there's connectivity
     * issues with client
     */
    public interface OnClientOrServerErrorListener {
        void onError();
    }

    /**
     * Listener to indicate when is done trying to hit the web server
     *
     * @see #requestWithParams(Context, String, String, Map, OnRequestResponseListener, OnExpiredClientListener, OnClientOrServerErrorListener, OnRequestResponseFinallyListener, boolean)
     */
    public interface OnRequestResponseFinallyListener {
        void onFinally();
    }

    /**
     * Handles one request. The shared lists and the counter are touched only in onPreExecute and
     * onPostExecute, which both run on the main thread.
     */
    public static class RequestUrlAsyncTask extends AsyncTask<Void, Void, HttpConnection.HttpResponse> {

        /**
         * The progress dialog is dismissed once the shared counter falls to this value or below.
         */
        public static final int NO_PENDING_REQUESTS = 0;
        public final WeakReference<BaseActivity> activityRef;
        public final HttpConnection connection;
        public final List<OnClientOrServerErrorListener> errorListeners;
        public final ProgressDialog progressDialog;
        public final AlertDialog alertDialog;
        public final List<AsyncTask<Void, Void, HttpConnection.HttpResponse>> tasks;
        public final AtomicInteger pendingCount;
        public final String url;
        public final String httpMethod;
        public final Map<String, String> headers;
        public final Map<String, Object> parameters;
        public final boolean showDialog;
        public final OnRequestResponseListener onResponseListener;
        public final OnExpiredClientListener onExpiredListener;
        public final OnClientOrServerErrorListener onErrorListener;
        public final OnRequestResponseFinallyListener onFinallyListener;

        public RequestUrlAsyncTask(WeakReference<BaseActivity> activityRef,
                                   HttpConnection connection,
                                   ArrayList<OnClientOrServerErrorListener> errorListeners,
                                   ProgressDialog progressDialog, AlertDialog alertDialog,
                                   ArrayList<AsyncTask<Void, Void, HttpConnection.HttpResponse>> tasks,
                                   AtomicInteger pendingCount,
                                   String url, String httpMethod,
                                   HashMap<String, String> headers,
                                   Map<String, ?> params, boolean showDialog,
                                   OnRequestResponseListener onResponseListener,
                                   OnExpiredClientListener onExpiredListener,
                                   OnClientOrServerErrorListener onErrorListener,
                                   OnRequestResponseFinallyListener onFinallyListener) {
            this.activityRef = activityRef;
            this.connection = connection;
            this.errorListeners = errorListeners;
            this.progressDialog = progressDialog;
            this.alertDialog = alertDialog;
            this.tasks = tasks;
            this.pendingCount = pendingCount;
            this.url = url;
            this.httpMethod = httpMethod;
            this.headers = headers;
            // Values of any type are sent as their text, File values as file parts.
            this.parameters = (Map<String, Object>) params;
            this.showDialog = showDialog;
            this.onResponseListener = onResponseListener;
            this.onExpiredListener = onExpiredListener;
            this.onErrorListener = onErrorListener;
            this.onFinallyListener = onFinallyListener;
        }

        @Override
        public final void onPreExecute() {
            // The counter is raised only when the spinner is actually shown, and onPostExecute
            // lowers it under a matching condition.
            if (showDialog && activityRef != null) {
                BaseActivity activity = activityRef.get();
                if (progressDialog != null && activity != null && activity.isAlive) {
                    pendingCount.getAndIncrement();
                    progressDialog.show();
                }
            }
            // The listener is registered before the request starts, so an earlier failure of
            // another request also reaches it.
            if (onErrorListener != null) {
                errorListeners.add(onErrorListener);
            }
        }

        @Override
        public final HttpConnection.HttpResponse doInBackground(Void... params) {
            // This runs off the main thread and reads only this task's own fields.
            return connection.request(url, httpMethod, headers, parameters);
        }

        @Override
        public final void onPostExecute(HttpConnection.HttpResponse response) {
            String connectionUrl = response.url;
            int responseCode = response.statusCode;
            String content = response.body, error = response.error;
            BaseActivity activity = activityRef != null ? activityRef.get() : null;
            // Masks the password in the caller's map before it is attached to crash reports below.
            // For example, {"password":"x"} becomes {"password":"[REDACTED_PASSWORD]"}.
            if (parameters != null && parameters.containsKey("password")) {
                parameters.put("password", "[REDACTED_PASSWORD]");
            }
            try {
                if (responseCode == HttpURLConnection.HTTP_OK && content != null) {
                    // Returning here still runs the finally block. The request succeeded, so its error
                    // listener is dropped.
                    if (onResponseListener == null && onExpiredListener == null) {
                        errorListeners.remove(onErrorListener);
                        return;
                    }
                    JSONObject responseParams = new JSONObject(content);
                    boolean preventMapping = false;
                    // A missing "status" counts as false. Missing "errorCode" or "details" read as
                    // "", so neither branch matches and the response is still passed on.
                    if (onExpiredListener != null && !responseParams.optBoolean("status")) {
                        String errorCode = responseParams.optString("errorCode"),
                                errorMessage = responseParams.optString("details");
                        // force_update is checked before "session expired".
                        if (errorCode.equalsIgnoreCase("force_update")) {
                            preventMapping = true;
                            if (showDialog && alertDialog != null && activity != null
                                    && activity.isAlive) {
                                alertDialog.setTitle("New app version");
                                // getString throws if "message" is missing, which leads to the
                                // parser-error path.
                                alertDialog.j(TextUtils.ensureEndsWithPeriod(responseParams.getString("message")));
                                alertDialog.i(DialogInterface.BUTTON_POSITIVE,
                                        activity.getString(R.string.HttpConnection_force_update_button_install),
                                        new OpenPlayStoreListener(this, activity, responseParams));
                                alertDialog.i(DialogInterface.BUTTON_NEGATIVE, "Close",
                                        new DismissDialogClickListener());
                                alertDialog.setOnCancelListener(new CancelRequestListener(this));
                                alertDialog.show();
                            } else {
                                // Reason -1 (update needed) goes to the listener only when no
                                // dialog can be shown.
                                onExpiredListener.onExpired(-1);
                            }
                        } else if (errorMessage.equalsIgnoreCase("session expired")) {
                            preventMapping = true;
                            if (showDialog && alertDialog != null && activity != null
                                    && activity.isAlive) {
                                alertDialog.setTitle("Your session has expired");
                                alertDialog.j("Sign in and retry.");
                                alertDialog.i(DialogInterface.BUTTON_POSITIVE,
                                        activity.getString(R.string.CloseButtonText), null);
                                alertDialog.setOnDismissListener(new MultiDismissListener(this, 0));
                                alertDialog.show();
                            } else {
                                // Reason -2 (session expired) goes to the listener only when no
                                // dialog can be shown.
                                onExpiredListener.onExpired(-2);
                            }
                        }
                    }
                    // Skipped once the activity is no longer alive. Without a BaseActivity, or
                    // once it has been collected, activity is null and the response is still
                    // delivered.
                    if (onResponseListener != null && !preventMapping
                            && (activity == null || activity.isAlive)) {
                        onResponseListener.onResponse(responseParams);
                    }
                    errorListeners.remove(onErrorListener);
                } else {
                    int title, message;
                    boolean isError;
                    // Code -1 and 408 are treated as connectivity problems. They are logged
                    // through logcat and not as crash reports.
                    if (responseCode == -1) {
                        isError = false;
                        title = R.string.HttpConnection_connectivity_error_title;
                        message = R.string.HttpConnection_connectivity_error_message;
                    } else if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        isError = false;
                        title = R.string.connection_timeout_title;
                        message = R.string.connection_timeout_message;
                    } else {
                        isError = true;
                        // Any other code below 500 counts as a client error, including a 200 with
                        // null content. For example, 404 is a client error and 503 is a server
                        // error.
                        if (responseCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            title = R.string.BaseConnection_client_error_title;
                            message = R.string.BaseConnection_client_error_message;
                        } else {
                            title = R.string.BaseConnection_server_error_title;
                            message = R.string.BaseConnection_server_error_message;
                        }
                    }
                    // When the dialog is shown, the error listeners are handed to
                    // ErrorListenersDismissListener instead of being called here.
                    if (showDialog && alertDialog != null && activity != null && activity.isAlive) {
                        alertDialog.setTitle(title);
                        alertDialog.j(activity.getString(message));
                        alertDialog.setOnDismissListener(new ErrorListenersDismissListener(this,
                                responseCode, content, 0));
                        alertDialog.show();
                    } else {
                        // Each registered listener is called once and removed.
                        while (errorListeners.size() > 0) {
                            errorListeners.remove(0).onError();
                        }
                    }
                    Throwable exception = new ConnectException("onClientOrServerError HTTP " +
                            "response code: " + responseCode + " for URL: " + connectionUrl);
                    if (isError) {
                        // The parameters were already redacted. A null content or error is
                        // recorded as the text "null".
                        HashMap<String, Object> map = new HashMap<>(5);
                        map.put("url", connectionUrl);
                        map.put("parameters", parameters);
                        map.put("responseCode", responseCode);
                        map.put("content", content != null ? content : "null");
                        map.put("error", error != null ? error : "null");
                        CrashReportHandler.Companion.logExceptionWithContext(getClass(), exception, map);
                    } else {
                        SentryLogcatAdapter.f(getClass().getSimpleName(), exception.getMessage(), exception);
                    }
                }
            } catch (JSONException exception) {
                // This also catches a JSONException thrown by the response listener.
                if (showDialog && alertDialog != null && activity != null && activity.isAlive) {
                    alertDialog.setTitle(R.string.BaseConnection_parser_error_title);
                    alertDialog.j(activity.getString(R.string.BaseConnection_parser_error_message));
                    alertDialog.setOnDismissListener(new ErrorListenersDismissListener(this,
                            responseCode, content, 1));
                    alertDialog.show();
                } else {
                    while (errorListeners.size() > 0) {
                        errorListeners.remove(0).onError();
                    }
                }
                // Unlike the HTTP-error report, null content and error are stored as null here.
                HashMap<String, Object> map = new HashMap<>(5);
                map.put("url", connectionUrl);
                map.put("parameters", parameters);
                map.put("responseCode", responseCode);
                map.put("content", content);
                map.put("error", error);
                CrashReportHandler.Companion.logExceptionWithContext(getClass(), exception, map);
            } finally {
                // Runs on every outcome, before the spinner is dismissed.
                if (onFinallyListener != null) {
                    onFinallyListener.onFinally();
                }
                // Example: two overlapping requests raise the counter to 2. The first to finish
                // lowers it to 1 and keeps the spinner; the second lowers it to 0 and dismisses it.
                if (showDialog && activityRef != null) {
                    BaseActivity currentActivity = activityRef.get();
                    if (progressDialog != null && progressDialog.isShowing() && currentActivity != null
                            && currentActivity.isAlive && pendingCount.decrementAndGet() <=
                            RequestUrlAsyncTask.NO_PENDING_REQUESTS) {
                        progressDialog.dismiss();
                    }
                }
                // The task is removed last, so it stays in the pending list until fully handled.
                tasks.remove(this);
            }
        }
    }
}
