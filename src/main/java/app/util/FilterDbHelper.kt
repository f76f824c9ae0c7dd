package app.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.cyvolix.cyretor.models.FilterModel
import java.sql.SQLException

/**
 * Database Helper Class
 */
class FilterDbHelper(context: Context?) :
    ng.b_2(context, "filter_manager.db", null, 1) {
    init {
        writableDatabase
    }

    override fun d(
        db: SQLiteDatabase,
        cs: yg.c_2
    ) {
        // Any exception from this call is swallowed, so errors here never reach the caller.
        try {
            zg.e_2.c(
                cs,
                FilterModel::class.java
            )
        } catch(e: Exception) {
        }
    }

    /**
     * Empty, so a version change runs no migration steps.
     */
    override fun f(
        db: SQLiteDatabase, cs: yg.c_2, oldVersion: Int, newVersion: Int
    ) {
    }

    @Throws(SQLiteException::class, SQLException::class)
    fun <T : Any?> findCompleted(clazz: Class<T>?): List<T> {
        val dao: pg.e_2<T, *> = c(clazz)
        // Column names are plain strings, so renaming progressSoFar or filterImageName in the
        // model must be mirrored in these queries.
        val query = dao.P().k().f("progressSoFar", 99)
        return query.j()
    }

    @Throws(SQLiteException::class, SQLException::class)
    fun <T : Any?> findByFilterImageName(
        clazz: Class<T>?,
        filterImageName: String?
    ): List<T> {
        val dao: pg.e_2<T, *> = c(clazz)
        val query = dao.P().k().d("filterImageName", filterImageName)
        return query.j()
    }

    @Throws(SQLiteException::class, SQLException::class)
    fun <T> createAll(
        clazz: Class<T>,
        aObjList: List<T>
    ): Int {
        return c(clazz).Y(aObjList)
    }

    @Throws(SQLiteException::class, SQLException::class)
    fun <T : Any> createOrUpdate(obj: T): pg.e_2.a_2 {
        // The runtime class of obj selects the DAO, and the cast is unchecked.
        val dao = c(obj.javaClass) as pg.e_2<T, *>
        return dao.h0(obj)
    }

    companion object
}
