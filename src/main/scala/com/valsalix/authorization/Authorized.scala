/*
 * Holds a granted access token and its type, plus optional expiry, scope and state.
 */
package com.valsalix.authorization

final case class Authorized(accessToken: String,
                            tokenType: String,
                            expiresIn: Option[Long],
                            scope: Option[String],
                            state: Option[String])
