/*
 * A ResultCode and an optional message, thrown when a call meets a state it does not allow.
 */
package at.eldavan.logiclink

import at.eldavan.logiclink.status.ResultCode

class UnexpectedStatusException(private val status: ResultCode, override val message: String? = null): Exception(message)
