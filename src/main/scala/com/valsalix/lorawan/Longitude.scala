package com.valsalix.lorawan

/**
 *
 * @param value Longitude (decimal degree)
 */
final case class Longitude(value: Float) extends AnyVal
