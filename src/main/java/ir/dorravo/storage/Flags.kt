/*
 * Keeps a SQLite database of key/value rows in a table named store, created on first open. The
 * table is dropped and recreated when onUpgrade targets a version above 1 or receives an old
 * version higher than the new one. getValue is the read path: it checks sqlite_master for the
 * named table, queries the key, and swallows failures so callers get null rather than an
 * exception.
 */
package ir.dorravo.storage

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

internal class Flags @Inject constructor(
    context: Context,
    dbName: String,
) : SQLiteOpenHelper(context.applicationContext, dbName, null, 2) {

    private val databaseFile = context.applicationContext.getDatabasePath(dbName)

    override fun onCreate(db: SQLiteDatabase) {
        checkAndCreateTables(db)
    }

    private fun checkAndCreateTables(db: SQLiteDatabase) {
        val flagTable = """
            CREATE TABLE IF NOT EXISTS store ( key TEXT PRIMARY KEY NOT NULL, value TEXT);
        """.trimIndent()
        db.execSQL(flagTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion > newVersion) {
            Mlog.error("Utils", "Database onUpgrade called with invalid oldVersion and newVersion")
            db.execSQL("DROP TABLE IF EXISTS store")
            // Restore initial table format
            checkAndCreateTables(db)
            return
        }

        // Only a target version above 1 reaches the drop below; with the declared version 2, an
        // upgrade from 1 discards all stored values.
        if (newVersion <= 1) {
            return
        }

        // No migration: the data is dropped and the table is recreated
        db.execSQL("DROP TABLE IF EXISTS store")
        checkAndCreateTables(db)
    }

    @Synchronized
    fun getValue(table: String, key: String): Any? {
        var result: Any? = null
        try {
            val db = readableDatabase
            var mCursor: Cursor? = db.rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                arrayOf(table)
            )
            // Checking table existence first returns null for an unknown table name without
            // running the keyed query.
            val hasTable = mCursor != null && mCursor.count > 0
            mCursor?.close()
            if (!hasTable) {
                return null
            }
            try {
                mCursor = db.query(table, arrayOf("key", "value"), "key = ?", arrayOf(key),
                    null, null, null, null)
                if (mCursor.moveToFirst()) {
                    // Values in the store table are read as text; for any other table name, the
                    // value column is read as a long.
                    result = if (table == "store") {
                        mCursor.getString(1)
                    } else {
                        mCursor.getLong(1)
                    }
                }
            } catch (e: Exception) {
                Mlog.error("Utils", "getValue from $table failed")
                if (e is SQLiteException || e is StackOverflowError) {
                    try {
                        // On a SQLite error the whole database file is deleted, not just the
                        // failing table or row.
                        databaseFile.delete()
                    } catch (ex: SecurityException) {
                        Mlog.error("Utils", "Database delete failed")
                    }
                }
            } finally {
                if (mCursor != null && !mCursor.isClosed) {
                    mCursor.close()
                }
            }
        } catch (ex: Throwable) {
            // Any failure here is ignored and the current result is returned
        }
        return result
    }
}
