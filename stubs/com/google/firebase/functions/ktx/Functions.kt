// Stand-in for firebase-functions-ktx's Firebase.functions: the app's callables, run in process (see FirebaseFunctions).
package com.google.firebase.functions.ktx

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase

val Firebase.functions: FirebaseFunctions
    get() = FirebaseFunctions()
