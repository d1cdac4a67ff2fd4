// Stand-in for AndroidX SQLite: SupportSQLiteProgram, a statement whose arguments can be bound.
package androidx.sqlite.db;

/**
 * Lacks bindDouble, bindBlob and clearBindings.
 */
public interface SupportSQLiteProgram {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindString(int index, String value);
}
