// Stand-in for Sentry: SentryOptions, the settings of the local crash reporter.
package io.sentry;

import io.sentry.android.core.AndroidLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SentryOptions {
    private final List<IScopeObserver> scopeObservers = new CopyOnWriteArrayList<>();
    private final List<Integration> integrations = new CopyOnWriteArrayList<>();
    /**
     * Logs to logcat by default and after setLogger(null); Sentry's options use a no-op logger
     * there, and write through other loggers only in debug mode.
     */
    private ILogger logger = new AndroidLogger();
    private String cacheDirPath;
    private String dsn;
    private String environment;
    private String release;

    public List<IScopeObserver> getScopeObservers() {
        return scopeObservers;
    }

    public ILogger getLogger() {
        return logger;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger != null ? logger : new AndroidLogger();
    }

    public String getCacheDirPath() {
        return cacheDirPath;
    }

    public void setCacheDirPath(String cacheDirPath) {
        this.cacheDirPath = cacheDirPath;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void addIntegration(Integration integration) {
        integrations.add(integration);
    }

    @Override
    public String toString() {
        return "release " + release + ", environment " + environment + ", dsn " + (dsn == null ? "unset" : dsn.isEmpty() ? "empty" : "set")
                + ", " + integrations.size() + " integration(s)";
    }
}
