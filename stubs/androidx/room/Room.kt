// Stand-in for Room's database and query: hands the query on to Android's SQLite.
package androidx.room

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.os.CancellationSignal

open class RoomDatabase(@JvmField val database: SQLiteDatabase) {
    /** Room refuses a blocking query inside a suspending transaction; this stand-in has none. */
    fun assertNotSuspendingTransaction() {}

    fun query(query: RoomSQLiteQuery, signal: CancellationSignal?): Cursor =
        database.rawQueryWithFactory({ _, driver, table, program ->
            query.args.forEachIndexed { i, arg -> if (arg == null) program.bindNull(i + 1) else program.bindString(i + 1, arg) }
            SQLiteCursor(driver, table, program)
        }, query.sql, null, "", signal)
}

class RoomSQLiteQuery private constructor(@JvmField val sql: String, count: Int) {
    @JvmField val args = arrayOfNulls<String>(count)

    fun bindNull(index: Int) { args[index - 1] = null }

    fun bindString(index: Int, value: String) { args[index - 1] = value }

    fun release() { args.fill(null) }

    companion object {
        /**
         * This always builds a new query, unlike Room, which reuses pooled ones; release here only
         * clears the arguments.
         */
        @JvmStatic
        fun acquire(sql: String, count: Int): RoomSQLiteQuery = RoomSQLiteQuery(sql, count)
    }
}
