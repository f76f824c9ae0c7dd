// Stands in for Firebase's Kotlin entry object (firebase-common-ktx), which the ktx extensions hang on.
package com.google.firebase.ktx

object Firebase
