// Stand-in for facebook-login's LoginResult: the access token of a completed login.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult internal constructor(val accessToken: AccessToken)
