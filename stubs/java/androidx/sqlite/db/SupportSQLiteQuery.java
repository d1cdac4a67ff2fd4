// Stand-in for AndroidX SQLite: SupportSQLiteQuery, a query's SQL and its argument binding.
package androidx.sqlite.db;

/**
 * Lacks getArgCount, which Room's has.
 */
public interface SupportSQLiteQuery {
    /** getSql */
    String d();

    /** bindTo(program): binds this query's arguments into the program */
    void h(SupportSQLiteProgram program);
}
