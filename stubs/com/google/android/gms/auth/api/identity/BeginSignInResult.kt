// Stand-in for play-services-auth's BeginSignInResult: the PendingIntent that shows the account chooser.
package com.google.android.gms.auth.api.identity

import android.app.PendingIntent

class BeginSignInResult internal constructor(val pendingIntent: PendingIntent)
