/*
 * Opens an OrmLite-backed SQLite database at schema version 1 holding the FilterModel table, and
 * offers generic DAO queries and inserts on top of it. Construction touches writableDatabase, so
 * the file is opened before any query runs; on first use it is also created, which runs onCreate.
 * Every method looks up a DAO by entity class.
 */
package app.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.cyvolix.cyretor.models.FilterModel
import java.sql.SQLException
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * Database Helper Class
 */
class FilterDbHelper(context: Context?) :
    OrmLiteSqliteOpenHelper(context, "filter_manager.db", null, 1) {
    init {
        writableDatabase
    }

    override fun onCreate(
        db: SQLiteDatabase,
        cs: ConnectionSource
    ) {
        try {
            // Any creation error is swallowed, so construction still succeeds even if the table is
            // not made.
            TableUtils.createTable(
                cs,
                FilterModel::class.java
            )
        } catch(e: Exception) {
        }
    }

    /**
     * Does nothing, so a version change keeps the existing schema.
     */
    override fun onUpgrade(
        db: SQLiteDatabase, cs: ConnectionSource, oldVersion: Int, newVersion: Int
    ) {
    }

    @Throws(SQLiteException::class, SQLException::class)
    fun <T : Any?> findCompleted(clazz: Class<T>?): List<T> {
        // A null class throws at the !! assertion.
        val dao: Dao<T, *> = getDao(clazz!!)
        // Matches rows whose progressSoFar column is strictly greater than 99. The given class
        // must map that column.
        val query = dao.queryBuilder().where().gt("progressSoFar", 99)
        return query.query()
    }

    @Throws(SQLiteException::class, SQLException::class)
    fun <T : Any?> findByFilterImageName(
        clazz: Class<T>?,
        filterImageName: String?
    ): List<T> {
        val dao: Dao<T, *> = getDao(clazz!!)
        val query = dao.queryBuilder().where().eq("filterImageName", filterImageName)
        return query.query()
    }

    @Throws(SQLiteException::class, SQLException::class)
    fun <T> createAll(
        clazz: Class<T>,
        aObjList: List<T>
    ): Int {
        // Returns the number of rows inserted by the batch create.
        return getDao(clazz).create(aObjList)
    }

    @Throws(SQLiteException::class, SQLException::class)
    fun <T : Any> createOrUpdate(obj: T): Dao.CreateOrUpdateStatus {
        // The DAO is chosen by the object's runtime class. createOrUpdate inserts or updates by id
        // and reports which of the two happened.
        val dao = getDao(obj.javaClass) as Dao<T, *>
        return dao.createOrUpdate(obj)
    }

    companion object
}
