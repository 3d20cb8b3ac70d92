/*
 * A runtime exception that carries a redirect URL, together with key and error-code constants.
 */
package com.quavivik.ralnotor.core.http.exception

data class RemoteContentErrorException(
    val redirectUrl: String,
) : RuntimeException() {
    companion object {
        const val ERROR_KEY_REDIRECT_URL = "redirectUrl"
        const val ERROR_CODE_SECURITY_REDIRECT_URL = 10001
    }
}
