/*
 * Holds an error string paired with its description string.
 */
package com.valsalix.authorization

final case class Error(error: String, errorDescription: String)
