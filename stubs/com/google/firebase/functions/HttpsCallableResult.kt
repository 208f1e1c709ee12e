// Stand-in for firebase-functions' HttpsCallableResult: what a callable answered (Maps, Lists, String, Boolean, numbers).
package com.google.firebase.functions

class HttpsCallableResult internal constructor(val data: Any?)
