/*
 * Supplies cursors to the framework SQLite layer, which calls newCursor when a query runs with
 * this factory. target is cast on every call according to kind. A factory built with a mismatched
 * target therefore fails on its first query with ClassCastException, not at construction.
 */
package androidx.sqlite.db.framework

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

import androidx.sqlite.db.SupportSQLiteQuery

import kotlin.jvm.functions.Function4

/**
 * kind selects the mode: 0 hands the compiled query to target before building a plain
 * SQLiteCursor, and any other value delegates to the four-argument function target.
 */
public class QueryCursorFactory : SQLiteDatabase.CursorFactory {

    @JvmField
    public val target: Any?
    @JvmField
    public val kind: Int

    @Suppress("UNCHECKED_CAST")
    override fun newCursor(
        db: SQLiteDatabase?, masterQuery: SQLiteCursorDriver?, editTable: String?, query: SQLiteQuery?
    ): Cursor? = when (kind) {
        0 -> {
            target as SupportSQLiteQuery
            // query must be non-null, or this throws NullPointerException before any cursor
            // exists.
            target.h(FrameworkSQLiteProgram(query!!))

            // The cursor is created only after target.h returns, so an exception from target.h
            // leaves no cursor behind.
            SQLiteCursor(masterQuery, editTable, query)
        }
        else -> {
            target as Function4<Any?, Any?, Any?, Any?, Any?>

            // The result is cast to the non-null Cursor type, so a function that returns null or
            // another type makes this throw.
            target(db, masterQuery, editTable, query) as Cursor
        }
    }

    constructor(target: Any?, kind: Int) {
        this.target = target
        this.kind = kind
    }
}
