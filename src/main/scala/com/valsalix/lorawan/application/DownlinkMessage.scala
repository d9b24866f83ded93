/*
 * Models downlink messages addressed to a device by DevEui, with one case carrying port,
 * confirmation flag, payload and optional token, plus its Akka serializer.
 */
package com.valsalix.lorawan.application

import com.github.mwegrz.scalautil.avro4s.codecs._
import com.github.mwegrz.scalautil.akka.serialization._
import com.valsalix.lorawan._

/**
 * Sealed, so every subtype must be declared in this file and matches on it can be checked for
 * exhaustiveness.
 */
sealed trait DownlinkMessage {
  def devEui: DevEui
}
object DownlinkPacket {
  class AkkaSerializer extends ResourceAvroSerializer[DownlinkPacket](47, 1)
}
final case class DownlinkPacket(
    devEui: DevEui,
    fPort: FPort,
    confirmed: Boolean,
    frmPayload: FrmPayload,
    token: Option[Token]
) extends DownlinkMessage
