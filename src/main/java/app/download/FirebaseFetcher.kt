/*
 * Reads one child of the Firebase Realtime Database root once and hands its string value to a
 * callback by way of FetchListener.
 */
package app.download

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class FirebaseFetcher {
    private val database : FirebaseDatabase
    private val rootReference: DatabaseReference
    /**
     * Holds the reference built by the latest fetchValue call; each call replaces it.
     */
    private var query: DatabaseReference? = null

    interface Callback<Value>{
        fun onSuccess(value:Value)
        fun onError(exception: Exception)
    }

    init {
        database = FirebaseDatabase.getInstance()
        rootReference = database.reference
    }

    fun fetchValue(childName:String?, databaseCallback: Callback<String>){
        try {
            // A null childName makes the !! throw, which is reported through onError, and the
            // method returns before any listener is attached.
            query = rootReference.child(childName!!)

        }catch (e:Exception){
            databaseCallback.onError(e)
            return
        }
        query?.addListenerForSingleValueEvent(FetchListener(databaseCallback ))
    }

}
