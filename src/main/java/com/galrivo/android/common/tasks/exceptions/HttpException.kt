package com.galrivo.android.common.tasks.exceptions

/**
 * The back-end answered with an unsuccessful HTTP status.
 */
class HttpException(val code: Int, message: String) : Exception("HTTP $code $message")
