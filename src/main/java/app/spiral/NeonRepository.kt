/*
 * Builds the list of neons shown to the user by merging built-in names from AppConfig with entries
 * read from the "neons" database node, grouped into categories. Each category is published as a
 * NeonCategory holding its name, the inclusive index of its last item and the index of its first
 * item in the contents list. loadNeons first publishes the built-in names alone, then its listener
 * rebuilds and republishes both lists on every database change. release detaches that listener,
 * and findNeonPosition searches whatever contents currently holds.
 */
package app.spiral

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.util.AppConfig
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.cyvolix.cyretor.models.NeonCategory
import com.cyvolix.cyretor.models.NeonContentNew
import com.cyvolix.cyretor.models.NeonDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NeonRepository {

    val contents: MutableLiveData<ArrayList<NeonContentNew>> = MutableLiveData()
    val categories: MutableLiveData<ArrayList<NeonCategory>> = MutableLiveData()

    private lateinit var neonDatabaseReference: DatabaseReference
    private var neonListener: ValueEventListener? = null

    /** Removes the neons listener, so that the database no longer holds or updates this repository. */
    fun release() {
        // If loadNeons was never called, neonListener is null and the lateinit reference is never
        // touched.
        neonListener?.let { neonDatabaseReference.removeEventListener(it) }
        neonListener = null
    }


    /**
     * This method will load the neons from the firebase database into the live data
     */
    fun loadNeons() {
        Log.d("SpiralRandom", "In decodeNeonDatBase");
        // Publishes the built-in list right away, so observers get content before the database
        // answers.
        initInternalEffects()
        val categoryName = ArrayList<String>()
        categoryName.add("Spiral")
        categoryName.add("Border")
        categoryName.add("Wings")
        neonDatabaseReference = FirebaseDatabase.getInstance().getReference("neons")
        // The listener fires once with the current data and again on every change, rebuilding both
        // lists from scratch each time.
        neonListener = neonDatabaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                Log.d("SpiralRandom", "In onDataChange");

                val items = ArrayList<NeonContentNew>()
                val category = ArrayList<NeonCategory>()
                val spiralCount = AppConfig.spiralNames.size
                val spiralIndices = AppConfig.spiralIndices
                // Drops the category keys added by the previous snapshot, leaving only the three
                // fixed names to start from.
                categoryName.retainAll(listOf("Spiral", "Border", "Wings"))
                if (snapshot.exists() && snapshot.children.toList()
                        .isNotEmpty()
                ) {
                    for (child in snapshot.children) {
                        val key = child.key
                        // Database categories follow the three fixed ones in snapshot order, and
                        // duplicates are skipped.
                        if (!categoryName.contains(key) && key != null) {
                            categoryName.add(key)
                        }
                    }
                }

                if (snapshot.exists() && snapshot.children.toList()
                        .isNotEmpty()
                ) {  // Check if there is data
                    // totalLength is the global position in items across all categories,
                    // spiralIndex is the next unused built-in name, and itemsAddedInDb counts the
                    // categories emitted so far, which is also the index the current category will
                    // get.
                    var totalLength = 0
                    var spiralIndex = 0
                    var itemsAddedInDb = 0
                    for (currCategory in categoryName) {
                        val startIndex = totalLength

                        // An exception inside a category is swallowed, and the loop moves on to
                        // the next category while keeping the items it already added.
                        try {

                            // A category with no database node gets every built-in name whose
                            // first letter matches its own, case-insensitively; "Border" takes
                            // every name starting with b or B.
                            if (!snapshot.hasChild(currCategory)) {
                                for (internalName in AppConfig.spiralNames) {
                                    if (internalName[0].equals(
                                            currCategory[0],
                                            ignoreCase = true
                                        )
                                    ) {
                                        items.add(
                                            NeonContentNew(
                                                true,
                                                internalName,
                                                "",
                                                "",
                                                "",
                                                itemsAddedInDb,
                                                false
                                            )
                                        )
                                        spiralIndex++
                                        totalLength++
                                    }
                                }
                                // The category is recorded only if it received at least one item;
                                // an empty one consumes no index.
                                if ((totalLength - 1) >= startIndex) {
                                    category.add(
                                        NeonCategory(
                                            currCategory,
                                            totalLength - 1,
                                            startIndex
                                        )
                                    )
                                    itemsAddedInDb++
                                }
                                continue
                            }
                            for (child in snapshot.child(currCategory).children) {
                                // internal neons whose stored position has been reached come before the database entry
                                while (spiralIndex < spiralCount && spiralIndices[spiralIndex] == totalLength &&
                                    AppConfig.spiralNames[spiralIndex][0].equals(
                                        currCategory[0],
                                        ignoreCase = true
                                    )
                                ) {
                                    items.add(
                                        NeonContentNew(
                                            true,
                                            AppConfig.spiralNames[spiralIndex],
                                            "",
                                            "",
                                            "",
                                            itemsAddedInDb,
                                            false
                                        )
                                    )
                                    spiralIndex++
                                    totalLength++
                                }

                                try {
                                    // A child that fails to map onto NeonDataModel is skipped on
                                    // its own, without ending the category.
                                    val content = child.getValue(NeonDataModel::class.java)
                                    if (content != null) {
                                        // A database entry with the same name as a built-in one is
                                        // dropped, so the built-in entry wins and totalLength
                                        // grows only for added items.
                                        if (!AppConfig.spiralNames.contains(content.neon_name)) {
                                            items.add(
                                                NeonContentNew(
                                                    false,
                                                    content.neon_name,
                                                    content.thumb_url,
                                                    content.front_url,
                                                    content.back_url,
                                                    itemsAddedInDb,
                                                    content.isPro
                                                )
                                            )
                                            totalLength++
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }
                            // Built-in names for this category that were not placed by position
                            // are appended here. Only consecutive names from spiralIndex onward
                            // are taken, stopping at the first name from another category.
                            while (spiralIndex < spiralCount && AppConfig.spiralNames[spiralIndex][0].equals(
                                    currCategory[0],
                                    ignoreCase = true
                                )
                            ) {
                                items.add(
                                    NeonContentNew(
                                        true,
                                        AppConfig.spiralNames[spiralIndex],
                                        "",
                                        "",
                                        "",
                                        itemsAddedInDb,
                                        false
                                    )
                                )
                                spiralIndex++
                                totalLength++
                            }
                            // Example: a category starting at 4 that got three items is stored
                            // with end 6 and start 4.
                            if ((totalLength - 1) >= startIndex) {
                                category.add(NeonCategory(currCategory, totalLength - 1, startIndex))
                                itemsAddedInDb++
                            }
                        } catch (e: Exception) {
                        }
                    }
                    Log.d("SpiralRandom", "Data received from json");
                    // Update LiveData with the new data
                    categories.setValue(category)
                    contents.setValue(items)
                } else {
                    // No data in the database, initialize internal effects
                    initInternalEffects()
                }
            }

            // A cancelled read falls back to publishing the built-in list.
            override fun onCancelled(error: DatabaseError) {
                initInternalEffects()
            }
        })
    }

    /**
     * find the position of the neon with the given name in the content list, or -1
     */
    fun findNeonPosition(spiralId: String): Int {
        // Matching ignores case and returns the first hit; a null or unmatched list gives -1.
        if (contents.value != null) {
            for ((position, spiral) in contents.value!!.withIndex()) {
                if (spiral.neon_name.equals(spiralId, ignoreCase = true)) {
                    return position // Found the spiral at this position
                }
            }
        }
        return -1 // Spiral not found in the list
    }

    /**
     * init the internal neons. Internal neons are the neons listed in AppConfig and not
     * loaded from firebase
     */
    fun initInternalEffects() {
        // Groups the built-in names under the three fixed categories by first letter, ignoring the
        // stored positions used by the database path.
        val items = ArrayList<NeonContentNew>()
        val category = ArrayList<NeonCategory>()
        val categories = arrayListOf("Spiral", "Border", "Wings")
        var totalElement = 0
        var categoryCount = 0
        for (categoryName in categories) {
            var index = totalElement

            // Names are ordered by category, not by their order in AppConfig. For example, the
            // names S1, B1, S2 yield Spiral with end 1 and start 0, then Border with end 2 and
            // start 2; Wings is skipped because it is empty.
            for (internalName in AppConfig.spiralNames) {
                if (internalName[0].equals(categoryName[0], ignoreCase = true)) {
                    items.add(NeonContentNew(true, internalName, "", "", "", categoryCount, false))
                    index++
                }
            }
            if ((index - 1) >= totalElement) {
                category.add(NeonCategory(categoryName, index - 1, totalElement))
                // categoryCount grows only for non-empty categories, so the value stored in each
                // item matches its category's index.
                categoryCount++
            }
            totalElement = index
        }
        Log.d("SpiralRandom", "" + category);

        // Update LiveData with the new data
        if (items.size > 0 && category.size > 0) {
            // The update is posted to the main thread, because this method also runs from
            // loadNeons and from the listener.
            CoroutineScope(Dispatchers.Main).launch {
                // The qualifier is needed because the local categories list shadows the property.
                this@NeonRepository.categories.value = category
                contents.value = items
            }
        }
    }
}
