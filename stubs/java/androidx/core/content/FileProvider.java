// Stand-in for AndroidX FileProvider: shares the app's files as content://<authority>/<root name>/<path> and opens them again from such URIs.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    /** The roots a shared file may lie under, by the name that stands in its URI. */
    private static File root(Context context, String name) {
        // The four roots are fixed here, and any other name maps to the filesystem root; AndroidX
        // reads its roots from the provider's paths XML meta-data and refuses names not configured
        // there.
        switch (name) {
            case "files": return context.getFilesDir();
            case "cache": return context.getCacheDir();
            case "external_files": return context.getExternalFilesDir(null);
            case "external_cache": return context.getExternalCacheDir();
            default: return new File("/");
        }
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        String[] names = {"files", "cache", "external_files", "external_cache"};
        // A file under none of the four roots still gets a URI under the name root; AndroidX
        // throws IllegalArgumentException when no configured root holds the file.
        String name = "root";
        String relative = path.substring(1);
        for (String candidate : names) {
            File rootDir = root(context, candidate);
            if (rootDir == null) continue;
            String rootPath = rootDir.getAbsolutePath();
            try {
                rootPath = rootDir.getCanonicalPath();
            } catch (IOException ignored) {
            }
            if (path.startsWith(rootPath + "/")) {
                name = candidate;
                relative = path.substring(rootPath.length() + 1);
                break;
            }
        }
        return new Uri.Builder().scheme("content").authority(authority).appendPath(name).appendEncodedPath(Uri.encode(relative, "/")).build();
    }

    private File getFileForUri(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        if (path == null || path.length() < 2) throw new FileNotFoundException("No file for " + uri);
        int split = path.indexOf('/', 1);
        String name = split < 0 ? path.substring(1) : path.substring(1, split);
        String relative = split < 0 ? "" : path.substring(split + 1);
        File rootDir = root(getContext(), name);
        if (rootDir == null) throw new FileNotFoundException("No root " + name + " for " + uri);
        File file = new File(rootDir, relative);
        try {
            file = file.getCanonicalFile();
            if (!file.getPath().startsWith(rootDir.getCanonicalPath())) throw new SecurityException("Resolved path jumped beyond root");
        } catch (IOException e) {
            throw new FileNotFoundException("Failed to resolve " + uri);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        // Does no setup; AndroidX's attachInfo also fails unless the provider is unexported and
        // grants URI permissions.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFileForUri(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) row[i] = file.getName();
            else if (OpenableColumns.SIZE.equals(columns[i])) row[i] = file.length();
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name != null ? name.lastIndexOf('.') : -1;
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) return mime;
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return getFileForUri(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }
}
