package androidx.sqlite.db.framework

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

import androidx.sqlite.db.SupportSQLiteQuery

import kotlin.jvm.functions.Function4

/**
 * a selects the mode: 0 hands the compiled query to b before building a plain SQLiteCursor, and
 * any other value delegates to the four-argument function b.
 */
public class a_2 : SQLiteDatabase.CursorFactory {

    @JvmField
    public val b: Any?
    @JvmField
    public val a: Int

    @Suppress("UNCHECKED_CAST")
    override fun newCursor(
        db: SQLiteDatabase?, masterQuery: SQLiteCursorDriver?, editTable: String?, query: SQLiteQuery?
    ): Cursor? = when (a) {
        0 -> {
            b as SupportSQLiteQuery
            // query must be non-null, or this throws NullPointerException before any cursor
            // exists.
            b.h(FrameworkSQLiteProgram(query!!))

            SQLiteCursor(masterQuery, editTable, query)
        }
        else -> {
            b as Function4<Any?, Any?, Any?, Any?, Any?>

            b(db, masterQuery, editTable, query) as Cursor
        }
    }

    constructor(b: Any?, a: Int) {
        this.b = b
        this.a = a
    }
}
