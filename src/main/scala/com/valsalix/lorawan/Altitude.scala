/*
 * Wraps an altitude Float in an AnyVal case class, giving it its own type usually without boxing.
 */
package com.valsalix.lorawan

final case class Altitude(value: Float) extends AnyVal
