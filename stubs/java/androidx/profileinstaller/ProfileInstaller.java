// Stand-in for AndroidX ProfileInstaller: copies the app's baseline profile into the runtime's
// profile folder, reporting the outcome to a diagnostics callback.
package androidx.profileinstaller;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class ProfileInstaller {
    public static final int RESULT_INSTALL_SUCCESS = 1;
    public static final int RESULT_ALREADY_INSTALLED = 2;
    public static final int RESULT_NOT_WRITABLE = 4;
    public static final int RESULT_BASELINE_PROFILE_NOT_FOUND = 6;
    public static final int RESULT_IO_EXCEPTION = 7;

    /** EMPTY_DIAGNOSTICS: ignores every result */
    public static final DiagnosticsCallback a = (code, data) -> { };

    /** writeProfile(context, executor, diagnostics, force) */
    public static void b(Context context, Executor executor, DiagnosticsCallback diagnostics, boolean force) {
        DeviceProfileWriter writer = new DeviceProfileWriter(executor, diagnostics);
        File target = new File("/data/misc/profiles/cur/0/" + context.getPackageName(), "primary.prof");
        // The asset's bytes are copied unchanged, whereas AndroidX first checks the device's API
        // level and transcodes the profile into that version's format.
        try (InputStream in = context.getAssets().open("dexopt/baseline.prof")) {
            File dir = target.getParentFile();
            if (!dir.isDirectory() || !dir.canWrite()) {
                writer.result(RESULT_NOT_WRITABLE, null);
                return;
            }
            if (target.exists() && !force) {
                writer.result(RESULT_ALREADY_INSTALLED, null);
                return;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            writer.result(RESULT_INSTALL_SUCCESS, null);
        } catch (java.io.FileNotFoundException e) {
            writer.result(RESULT_BASELINE_PROFILE_NOT_FOUND, e);
        } catch (IOException e) {
            writer.result(RESULT_IO_EXCEPTION, e);
        }
    }

    public interface DiagnosticsCallback {
        /** onResultReceived(code, data) */
        void b(int code, Object data);
    }
}
