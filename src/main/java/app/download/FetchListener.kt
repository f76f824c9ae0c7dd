package app.download

import android.util.Log
import com.google.firebase.database.DataSnapshot
import wc.a_2
import wc.i_2

class FetchListener(private val callback: FirebaseFetcher.Callback<String>): i_2 {
    override fun onCancelled(databaseError: a_2) {
        callback.onError(databaseError.g())
    }

    /**
     * onSuccess fires only for a non-null String value. Otherwise neither callback is called.
     */
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        Log.d("dev_debug", "onDataChange: ${dataSnapshot.getValue(String::class.java)}")
        if(dataSnapshot.c()){
            dataSnapshot.getValue(String::class.java)?.let {
                callback.onSuccess(it)
            }
        }
    }
}
