// Stand-in for facebook-core's FacebookCallback: how a login reports success, cancel or error.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}
