/*
 * Adds a database extension on Firebase returning the default FirebaseDatabase instance.
 */
package firebase

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
