/*
 * Wraps a signal strength reading as a Float in a value class.
 */
package com.valsalix.lorawan

final case class Rssi(value: Float) extends AnyVal
