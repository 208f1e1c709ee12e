// Stand-in for facebook-core's AccessToken: the token a login answers.
package com.facebook

class AccessToken internal constructor(val token: String)
