// Stand-in for facebook-core's FacebookException: why a login failed.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
