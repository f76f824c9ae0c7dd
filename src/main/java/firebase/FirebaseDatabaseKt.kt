package firebase

import firebase.FirebaseDatabase
import ktx.Firebase

/**
 * Each read calls getInstance, returning the default app's shared instance.
 */
val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
