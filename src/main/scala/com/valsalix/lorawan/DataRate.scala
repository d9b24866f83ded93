package com.valsalix.lorawan

/**
 * The data rate is a value representing a combination of modulation and spreading factor.
 *
 * See LoRaWAN R1 Spec Document, chapter 2
 */
final case class DataRate(val value: Int) extends AnyVal
