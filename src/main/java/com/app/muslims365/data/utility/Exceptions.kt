package com.app.muslims365.data.utility

import java.io.IOException

/**
 * A reply that was not 2xx; the message is its HTTP reason phrase.
 */
class ApiException(message: String) : IOException(message)

/**
 * Thrown by NetworkConnectionInterceptor before a request goes out without a connection. OkHttp
 * only passes IOExceptions from an interceptor on to the caller, hence the supertype.
 */
class NoInternetException(message: String) : IOException(message)
