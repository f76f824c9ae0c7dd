/*
 * Turns a single Firebase value read into a FirebaseFetcher.Callback call: a cancelled read
 * becomes onError, and a string value becomes onSuccess.
 */
package app.download

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class FetchListener(private val callback: FirebaseFetcher.Callback<String>): ValueEventListener {
    override fun onCancelled(databaseError: DatabaseError) {
        callback.onError(databaseError.toException())
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        Log.d("dev_debug", "onDataChange: ${dataSnapshot.getValue(String::class.java)}")
        // When the node does not exist or holds null, neither callback is called, so the caller
        // gets no result at all.
        if(dataSnapshot.exists()){
            dataSnapshot.getValue(String::class.java)?.let {
                callback.onSuccess(it)
            }
        }
    }
}
