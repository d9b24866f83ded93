package com.valsalix.lorawan

/**
 * The port number of a frame, called FPort.
 *
 * See LoRaWAN R1 Spec Document, chapter 4.3
 */
final case class FPort(val number: Int) extends AnyVal
