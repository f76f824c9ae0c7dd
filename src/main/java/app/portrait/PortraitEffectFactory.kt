/*
 * Builds the list of portrait effects by merging the built-in effects named in AppConfig with the
 * entries under the "portraits" node of Firebase Realtime Database, and publishes each result
 * through contentLiveData. loadPortraits first publishes the built-in list alone, then registers a
 * value listener whose every callback rebuilds the whole merged list; release removes that
 * listener and can be called repeatedly. findEffectIndex searches whichever list is currently
 * published, and buildColorPalette separately fills a fixed list of one- or two-value
 * PortraitColor entries.
 */
package app.portrait

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.util.AppConfig
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.cyvolix.cyretor.models.PortraitColor
import com.cyvolix.cyretor.models.PortraitContentNew
import com.cyvolix.cyretor.models.PortraitDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PortraitEffectFactory {

    /**
     * Each update replaces the whole list rather than mutating it, so observers always receive a
     * complete list: built-in only, or merged.
     */
    val contentLiveData = MutableLiveData<ArrayList<PortraitContentNew>>()
    /**
     * Assigned only in loadPortraits; release reads it only when portraitListener is non-null,
     * which cannot happen before this is assigned.
     */
    private lateinit var portraitDatabaseReference: DatabaseReference
    /**
     * Owned by the factory and returned by reference from buildColorPalette, so callers share this
     * same instance.
     */
    private val colorPalette = ArrayList<PortraitColor>()
    /**
     * Kept so the exact listener instance can later be removed from the reference it was
     * registered on.
     */
    private var portraitListener: ValueEventListener? = null

    /** Removes the portraits listener, so that the database no longer holds or updates this factory. */
    fun release() {
        // Removal must target the same reference the listener was added to, which is why
        // loadPortraits calls release before reassigning portraitDatabaseReference.
        portraitListener?.let { portraitDatabaseReference.removeEventListener(it) }
        // Clearing the field makes a second release call a no-op.
        portraitListener = null
    }

    /**
     * Safe to call again: the previous listener is removed before a new one is added, so only one
     * listener feeds contentLiveData at a time. Because the listener stays registered, every later
     * change under "portraits" rebuilds and republishes the list until release is called.
     */
    fun loadPortraits() {

        //Show the internal effects until the online ones arrive
        initWithInternalEffects()

        // The built-in list is published before this point, so the UI has content even if the
        // database never answers.
        val firebaseDatabase = FirebaseDatabase.getInstance()
        // Must run before the reassignment below; otherwise the old listener would stay attached
        // to the old reference and keep overwriting contentLiveData.
        release()
        portraitDatabaseReference = firebaseDatabase.getReference("portraits")
        // addValueEventListener returns the listener it was given, so storing its result keeps the
        // instance needed for removal.
        portraitListener = portraitDatabaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {

                //create the list to fill
                val portraitContentList = ArrayList<PortraitContentNew>()
                // portraitIndices is read at positions 0 until this count, so it is expected to
                // have at least as many entries as portraitNames.
                val internalCount = AppConfig.portraitNames.size

                // A missing node and a node with no children both take the else branch, which
                // shows only the built-in effects.
                if (snapshot.exists() && snapshot.children.toList().isNotEmpty()) {
                    // position is the index the next item will take in the merged list;
                    // internalIndex is the next built-in effect still to place. Example with
                    // portraitIndices [0, 2], names A and B, and online children X, Y, Z: at X, A
                    // is placed at 0, then X at 1; at Y, B matches position 2 and is placed, then
                    // Y at 3; Z goes to 4, giving A, X, B, Y, Z.
                    var position = 0
                    var internalIndex = 0
                    //Loop through the online portraits
                    for (child in snapshot.children) {
                        // An exception from either the placement loop or the entry's
                        // deserialisation is swallowed, so the current child is dropped and the
                        // loop moves on to the next one.
                        try {
                            //Place every internal effect whose index matches the current position
                            while (internalIndex < internalCount && AppConfig.portraitIndices[internalIndex] == position) {
                                // Built-in entries carry empty thumbnail and content strings and a
                                // false final flag; only online entries carry values in those
                                // fields.
                                portraitContentList.add(PortraitContentNew(true, AppConfig.portraitNames[internalIndex], "", "", false))
                                internalIndex++
                                position++
                            }
                            //Add the online effect unless an internal effect has the same name
                            val model = child.getValue(PortraitDataModel::class.java)
                            // Online entries that fail to map, or whose name matches a built-in
                            // name, add nothing and leave position unchanged, so the built-in slot
                            // numbers count only entries actually added. The name check is
                            // case-sensitive, unlike findEffectIndex.
                            if (model != null && model.portrait_name !in AppConfig.portraitNames) {
                                portraitContentList.add(PortraitContentNew(false, model.portrait_name,
                                        model.thumb_url, model.content_url, model.isPro))
                                // Advanced only after an online entry is actually added.
                                position++
                            }
                        } catch (e: Exception) {
                            //Entries that cannot be read are skipped
                        }
                    }

                    //For any remaining, keep creating the listed effects
                    for (i in internalIndex until internalCount) {
                        // Built-in effects whose index lies at or beyond the final position end up
                        // here, at the end of the list. They keep their order in portraitNames.
                        portraitContentList.add(PortraitContentNew(true, AppConfig.portraitNames[i], "", "", false))
                    }

                    //Update the livedata
                    contentLiveData.value = portraitContentList
                } else {
                    //Create local portraits
                    initWithInternalEffects()
                }
            }

            // A cancelled read replaces any merged list already published with the built-in list
            // alone.
            override fun onCancelled(error: DatabaseError) {
                initWithInternalEffects()
            }
        })
    }

    /**
     * Appends to the field and returns that same instance, so it is called once (the repository
     * keeps the list).
     */
    fun buildColorPalette(): ArrayList<PortraitColor> {
        // Colors are given as signed Int values; entries up to color28 pass two values and the
        // later ones pass one. List positions follow this fixed order.
        val color1: PortraitColor = PortraitColor(-7056141,-7945484)
        colorPalette.add(color1)
        val color2: PortraitColor = PortraitColor(-15077210,-11361571)
        colorPalette.add(color2)
        val color3: PortraitColor = PortraitColor(-11927328,-7459358)
        colorPalette.add(color3)
        val color4: PortraitColor = PortraitColor(-676071,-973039)
        colorPalette.add(color4)
        val color5: PortraitColor = PortraitColor(-16736257,-1298613)
        colorPalette.add(color5)
        val color6: PortraitColor = PortraitColor(-8847402,-5701768)
        colorPalette.add(color6)
        val color7: PortraitColor = PortraitColor(-16419354,-16715168)
        colorPalette.add(color7)
        val color8: PortraitColor = PortraitColor(-1177223,-38400)
        colorPalette.add(color8)
        val color9: PortraitColor = PortraitColor(-228,-16727041)
        colorPalette.add(color9)
        val color10: PortraitColor = PortraitColor(-14688769,-46305)
        colorPalette.add(color10)
        val color11: PortraitColor = PortraitColor(-2369956,-11135824)
        colorPalette.add(color11)
        val color12: PortraitColor = PortraitColor(-2350032,-8698985)
        colorPalette.add(color12)
        val color13: PortraitColor = PortraitColor(-12333406,-15181155)
        colorPalette.add(color13)
        val color14: PortraitColor = PortraitColor(-501850,-42920)
        colorPalette.add(color14)
        val color15: PortraitColor = PortraitColor(-22703,-7591)
        colorPalette.add(color15)
        val color16: PortraitColor = PortraitColor(-5458203,-7930392)
        colorPalette.add(color16)
        val color17: PortraitColor = PortraitColor(-276524,-6842640)
        colorPalette.add(color17)
        val color18: PortraitColor = PortraitColor(-1578565,-12567734)
        colorPalette.add(color18)
        val color19: PortraitColor = PortraitColor(-471590,-14865564)
        colorPalette.add(color19)
        val color20: PortraitColor = PortraitColor(-541801,-2269559)
        colorPalette.add(color20)
        val color21: PortraitColor = PortraitColor(-12093722,-7449367)
        colorPalette.add(color21)
        val color22: PortraitColor = PortraitColor(-14738388,-7172693)
        colorPalette.add(color22)
        val color23: PortraitColor = PortraitColor(-16723201,-12944427)
        colorPalette.add(color23)
        val color24: PortraitColor = PortraitColor(-20547,-3539009)
        colorPalette.add(color24)
        val color25: PortraitColor = PortraitColor(-9379339,-11884)
        colorPalette.add(color25)
        val color26: PortraitColor = PortraitColor(-4436324,-522407)
        colorPalette.add(color26)
        val color27: PortraitColor = PortraitColor(-1,-1098954)
        colorPalette.add(color27)
        val color28: PortraitColor = PortraitColor(-13045891,-15623794)
        colorPalette.add(color28)
        val color29: PortraitColor = PortraitColor(-334442)
        colorPalette.add(color29)
        val color30: PortraitColor = PortraitColor(-8356)
        colorPalette.add(color30)
        val color31: PortraitColor = PortraitColor(-7532)
        colorPalette.add(color31)
        val color32: PortraitColor = PortraitColor(-7258)
        colorPalette.add(color32)
        val color33: PortraitColor = PortraitColor(-536220)
        colorPalette.add(color33)
        val color34: PortraitColor = PortraitColor(-801987)
        colorPalette.add(color34)
        val color35: PortraitColor = PortraitColor(-609988)
        colorPalette.add(color35)
        val color36: PortraitColor = PortraitColor(-2779102)
        colorPalette.add(color36)
        val color37: PortraitColor = PortraitColor(-688606)
        colorPalette.add(color37)
        val color38: PortraitColor = PortraitColor(-336425)
        colorPalette.add(color38)
        val color39: PortraitColor = PortraitColor(-274759)
        colorPalette.add(color39)
        val color40: PortraitColor = PortraitColor(-672607)
        colorPalette.add(color40)
        val color41: PortraitColor = PortraitColor(-1271179)
        colorPalette.add(color41)
        val color42: PortraitColor = PortraitColor(-2710917)
        colorPalette.add(color42)
        val color43: PortraitColor = PortraitColor(-6729134)
        colorPalette.add(color43)
        val color44: PortraitColor = PortraitColor(-207406)
        colorPalette.add(color44)
        val color45: PortraitColor = PortraitColor(-411216)
        colorPalette.add(color45)
        val color46: PortraitColor = PortraitColor(-1142139)
        colorPalette.add(color46)
        val color47: PortraitColor = PortraitColor(-2067360)
        colorPalette.add(color47)
        val color48: PortraitColor = PortraitColor(-1026241)
        colorPalette.add(color48)
        val color49: PortraitColor = PortraitColor(-1883351)
        colorPalette.add(color49)
        val color50: PortraitColor = PortraitColor(-3859680)
        colorPalette.add(color50)
        val color51: PortraitColor = PortraitColor(-5107154)
        colorPalette.add(color51)
        val color52: PortraitColor = PortraitColor(-8897728)
        colorPalette.add(color52)
        val color53: PortraitColor = PortraitColor(-4497564)
        colorPalette.add(color53)
        val color54: PortraitColor = PortraitColor(-3047548)
        colorPalette.add(color54)
        val color55: PortraitColor = PortraitColor(-1847094)
        colorPalette.add(color55)
        val color56: PortraitColor = PortraitColor(-2508875)
        colorPalette.add(color56)
        val color57: PortraitColor = PortraitColor(-4023661)
        colorPalette.add(color57)
        val color58: PortraitColor = PortraitColor(-202519)
        colorPalette.add(color58)
        val color59: PortraitColor = PortraitColor(-1065527)
        colorPalette.add(color59)
        val color60: PortraitColor = PortraitColor(-2120268)
        colorPalette.add(color60)
        val color61: PortraitColor = PortraitColor(-1929819)
        colorPalette.add(color61)
        val color62: PortraitColor = PortraitColor(-1738082)
        colorPalette.add(color62)
        val color63: PortraitColor = PortraitColor(-1163637)
        colorPalette.add(color63)
        val color64: PortraitColor = PortraitColor(-1125933)
        colorPalette.add(color64)
        val color65: PortraitColor = PortraitColor(-3770733)
        colorPalette.add(color65)
        val color66: PortraitColor = PortraitColor(-3646083)
        colorPalette.add(color66)
        val color67: PortraitColor = PortraitColor(-5417870)
        colorPalette.add(color67)
        val color68: PortraitColor = PortraitColor(-5950641)
        colorPalette.add(color68)
        val color69: PortraitColor = PortraitColor(-2375733)
        colorPalette.add(color69)
        val color70: PortraitColor = PortraitColor(-4681534)
        colorPalette.add(color70)
        val color71: PortraitColor = PortraitColor(-6521944)
        colorPalette.add(color71)
        val color72: PortraitColor = PortraitColor(-11520431)
        colorPalette.add(color72)
        val color73: PortraitColor = PortraitColor(-4080695)
        colorPalette.add(color73)
        val color74: PortraitColor = PortraitColor(-5527088)
        colorPalette.add(color74)
        val color75: PortraitColor = PortraitColor(-4409123)
        colorPalette.add(color75)
        val color76: PortraitColor = PortraitColor(-8290896)
        colorPalette.add(color76)
        val color77: PortraitColor = PortraitColor(-9274709)
        colorPalette.add(color77)
        val color78: PortraitColor = PortraitColor(-9546343)
        colorPalette.add(color78)
        val color79: PortraitColor = PortraitColor(-11968875)
        colorPalette.add(color79)
        val color80: PortraitColor = PortraitColor(-3678732)
        colorPalette.add(color80)
        val color81: PortraitColor = PortraitColor(-11947038)
        colorPalette.add(color81)
        val color82: PortraitColor = PortraitColor(-15564863)
        colorPalette.add(color82)
        val color83: PortraitColor = PortraitColor(-9546343)
        colorPalette.add(color83)
        val color84: PortraitColor = PortraitColor(-8290896)
        colorPalette.add(color84)
        val color85: PortraitColor = PortraitColor(-11968875)
        colorPalette.add(color85)
        val color86: PortraitColor = PortraitColor(-11947038)
        colorPalette.add(color86)
        val color87: PortraitColor = PortraitColor(-15564863)
        colorPalette.add(color87)
        val color88: PortraitColor = PortraitColor(-15119740)
        colorPalette.add(color88)
        val color89: PortraitColor = PortraitColor(-15963520)
        colorPalette.add(color89)
        val color90: PortraitColor = PortraitColor(-11945523)
        colorPalette.add(color90)
        val color91: PortraitColor = PortraitColor(-10303802)
        colorPalette.add(color91)
        val color92: PortraitColor = PortraitColor(-15096152)
        colorPalette.add(color92)
        val color93: PortraitColor = PortraitColor(-7487064)
        colorPalette.add(color93)
        val color94: PortraitColor = PortraitColor(-5515091)
        colorPalette.add(color94)
        val color95: PortraitColor = PortraitColor(-9980579)
        colorPalette.add(color95)
        val color96: PortraitColor = PortraitColor(-14968766)
        colorPalette.add(color96)
        val color97: PortraitColor = PortraitColor(-4992458)
        colorPalette.add(color97)
        val color98: PortraitColor = PortraitColor(-2956912)
        colorPalette.add(color98)
        val color99: PortraitColor = PortraitColor(-1449065)
        colorPalette.add(color99)
        val color100: PortraitColor = PortraitColor(-2573207)
        colorPalette.add(color100)
        val color101: PortraitColor = PortraitColor(-4808396)
        colorPalette.add(color101)
        val color102: PortraitColor = PortraitColor(-5339837)
        colorPalette.add(color102)
        val color103: PortraitColor = PortraitColor(-8686281)
        colorPalette.add(color103)
        val color104: PortraitColor = PortraitColor(-7170173)
        colorPalette.add(color104)
        val color105: PortraitColor = PortraitColor(-4866363)
        colorPalette.add(color105)
        val color106: PortraitColor = PortraitColor(-7301219)
        colorPalette.add(color106)
        val color107: PortraitColor = PortraitColor(-8092538)
        colorPalette.add(color107)
        val color108: PortraitColor = PortraitColor(-5597570)
        colorPalette.add(color108)
        val color109: PortraitColor = PortraitColor(-11781331)
        colorPalette.add(color109)
        val color110: PortraitColor = PortraitColor(-10600145)
        colorPalette.add(color110)
        val color111: PortraitColor = PortraitColor(-12968170)
        colorPalette.add(color111)
        val color112: PortraitColor = PortraitColor(-13357261)
        colorPalette.add(color112)
        val color113: PortraitColor = PortraitColor(-15726584)
        colorPalette.add(color113)
        val color114: PortraitColor = PortraitColor(-1)
        colorPalette.add(color114)
        // One call adds 114 entries; because the field is never cleared, a second call on the same
        // factory would leave 228 entries.
        Log.d("colorSizess", colorPalette.size.toString() + "")

        return colorPalette
    }

    /**
     * Returns the index of the first entry whose name equals effectId, ignoring case, or -1 when
     * nothing has been published yet or no entry matches. The index is only valid for the list
     * published at the time of the call, since a later database update can reorder or resize it.
     */
    fun findEffectIndex(effectId: String?): Int {

        //Loop through all the Portrait available, and find the required index
        contentLiveData.value?.withIndex()?.forEach {
            // Case-insensitive, so names differing only in case resolve to the earlier entry.
            if (it.value.portrait_effect_name.equals(effectId, true))
                return it.index
        }

        //Else return -1 as the effect was not found
        return -1
    }

    /**
     * Method to initialize the content with internal effects
     */
    private fun initWithInternalEffects() {
        Log.d("JordanPortraitEfect","In initial Effects")
        // A fresh list is built on each call; the assignment is posted to the main dispatcher, so
        // it takes effect after this method returns, and the method can be called from any thread.
        val list = ArrayList<PortraitContentNew>()
        //Create all the internal effects
        AppConfig.portraitNames.forEach { effects ->
            list.add(PortraitContentNew(true, effects, "", "", false))
        }
        //Update the livedata
        CoroutineScope(Dispatchers.Main).launch { contentLiveData.value = list }
    }
}
