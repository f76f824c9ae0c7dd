package com.cyvolix.cyretor.appcomponents

import app.download.FilterRepository
import com.cyvolix.cyretor.GalvoFenApplication
import com.cyvolix.cyretor.datamodels.FilterCategory

/**
 * The filter screen's shared state: the categories of raw/filters.json and the chosen filter
 * (category and position), with the chosen tab kept for a restored tab strip.
 */
class DataController private constructor() {

    /** The category and the position of a filter in it. */
    class FilterSelection(private val categoryIndex: Int, private val position: Int) {
        fun getcategoryid(): Int = categoryIndex
        fun getfilterid(): Int = position
    }

    /** The tab strip's selected category. */
    class EditorMemento(var selectedPosition: Int)

    private var filterSelection: FilterSelection? = null
    var editorMemento: EditorMemento? = EditorMemento(0)
        private set

    fun getFilterCategories(): List<FilterCategory> =
        FilterRepository.loadFilters(GalvoFenApplication.getAppContext()!!)

    fun getAllFilterCategories(): List<FilterCategory> = getFilterCategories()

    /** The chosen filter, or null when none was chosen since the last reset. */
    fun getFilterCategoryFilterIndex(): FilterSelection? = filterSelection

    fun setFilterSelection(selection: FilterSelection) {
        filterSelection = selection
        editorMemento = EditorMemento(selection.getcategoryid())
    }

    /** Forgets the chosen filter when a project is discarded. */
    fun reset() {
        filterSelection = null
        editorMemento = EditorMemento(0)
    }

    companion object {
        private var instance: DataController? = null

        @JvmStatic
        fun getInstance(): DataController {
            if (instance == null) {
                instance = DataController()
            }
            return instance!!
        }
    }
}
