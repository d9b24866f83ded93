package com.valsalix.lorawan

/**
 *
 * @param value Latitude (decimal degree)
 */
final case class Latitude(value: Float) extends AnyVal
