package com.valsalix.lorawan

/**
 * Channels represent the frequencies used by the end devices. The spectrum used will depend
 * on which part of the world the end device operates.
 *
 * When the activation procedure is completed, the end-device must have implemented
 * a list of frequencies (related to specific channels), and, for each channel, a set
 * of data rate it can use. Channels can be seen as numbers, such as in
 * LoRaWAN, which can become useful when devices need to communicate over the channels,
 * typically in the LoRaWAN MACCommands.
 *
 * See LoRaWAN R1 Spec Document, chapter 2.
 */
final case class Channel(val number: Int) extends AnyVal
