// Stand-in for play-services-auth's Identity: hands out the sign-in stand-in, no Google Play services.
package com.google.android.gms.auth.api.identity

import android.content.Context

object Identity {
    @JvmStatic
    fun getSignInClient(context: Context): SignInClient = TestAccountSignInClient(context.applicationContext)
}
