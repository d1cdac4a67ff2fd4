// Stand-in for AndroidX ProfileInstaller: DeviceProfileWriter, which hands results to the
// diagnostics callback on the given executor.
package androidx.profileinstaller;

import java.io.Serializable;
import java.util.concurrent.Executor;

public class DeviceProfileWriter {
    private final Executor executor;
    /** mDiagnostics */
    public final ProfileInstaller.DiagnosticsCallback b;

    public DeviceProfileWriter(Executor executor, ProfileInstaller.DiagnosticsCallback diagnostics) {
        this.executor = executor;
        this.b = diagnostics;
    }

    void result(int code, Serializable data) {
        executor.execute(new MultiActionRunnable(this, code, 0, data));
    }
}
