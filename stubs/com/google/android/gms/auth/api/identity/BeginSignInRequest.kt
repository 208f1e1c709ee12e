// Stand-in for play-services-auth's BeginSignInRequest: what a One Tap sign-in asks for (only Google ID tokens are answered).
package com.google.android.gms.auth.api.identity

class BeginSignInRequest private constructor(val googleIdTokenRequestOptions: GoogleIdTokenRequestOptions) {

    class Builder {
        private var googleIdTokenRequestOptions = GoogleIdTokenRequestOptions.builder().build()

        fun setGoogleIdTokenRequestOptions(options: GoogleIdTokenRequestOptions): Builder =
            apply { googleIdTokenRequestOptions = options }

        /** The chooser always answers with the one test account, so there is nothing to select. */
        fun setAutoSelectEnabled(enabled: Boolean): Builder = this

        fun build(): BeginSignInRequest = BeginSignInRequest(googleIdTokenRequestOptions)
    }

    class GoogleIdTokenRequestOptions private constructor(val isSupported: Boolean, val serverClientId: String?) {

        class Builder {
            private var supported = false
            private var serverClientId: String? = null

            fun setSupported(supported: Boolean): Builder = apply { this.supported = supported }

            fun setServerClientId(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }

            /** The test account counts as already authorized, so the filter changes nothing. */
            fun setFilterByAuthorizedAccounts(filterByAuthorizedAccounts: Boolean): Builder = this

            fun build(): GoogleIdTokenRequestOptions = GoogleIdTokenRequestOptions(supported, serverClientId)
        }

        companion object {
            @JvmStatic
            fun builder(): Builder = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
