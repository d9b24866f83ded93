/*
 * Value class giving a Float its own type, usually without allocating a wrapper object.
 */
package com.valsalix.lorawan

final case class Snr(value: Float) extends AnyVal
