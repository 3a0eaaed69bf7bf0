/*
 * An exception carrying an integer code alongside its message or cause; only the constructor
 * taking data stores a payload, and every other constructor leaves data null.
 */
package com.quaralia.constants

open class CodedException : Exception
{
    val code: Int
    val data : Any?

    constructor (code: Int, message: String?) : super(message) {
        this.code = code
        this.data = null
    }

    constructor (code: Int, cause: Throwable?) : super(cause) {
        this.code = code
        this.data = null
    }

    constructor (code: Int, message: String?, cause: Throwable?) : super(message, cause) {
        this.code = code
        this.data = null
    }

    constructor (code: Int, message: String?, data: Any?) : super(message) {
        this.code = code
        this.data = data
    }
}
