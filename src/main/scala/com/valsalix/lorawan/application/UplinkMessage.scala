/*
 * Models LoRaWAN uplink traffic as a sealed message type whose one subtype, UplinkPacket, holds a
 * received frame's metadata and optional payload, with an Akka serializer built on
 * ResourceAvroSerializer.
 */
package com.valsalix.lorawan.application

import java.time.Instant

import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer
import com.github.mwegrz.scalautil.avro4s.codecs._
import com.valsalix.lorawan.application.UplinkPacket.GwInfo
import com.valsalix.lorawan._

/**
 * Sealed, so every subtype must be declared in this file.
 */
sealed trait UplinkMessage

object UplinkPacket {
  final case class GwInfo(id: GwEui, rssi: Rssi, snr: Snr)

  /**
   * Lets Akka serialize UplinkPacket through the Avro codecs imported above.
   */
  class AkkaSerializer extends ResourceAvroSerializer[UplinkPacket](48, 1)
}

final case class UplinkPacket(
    devEui: DevEui,
    recvTime: Instant,
    fPort: Option[FPort],
    fCntUp: FCnt,
    ack: Boolean,
    adr: Boolean,
    dataRate: DataRate,
    ulFreq: Frequency,
    gwInfo: Option[Seq[GwInfo]],
    frmPayload: Option[FrmPayload]
) extends UplinkMessage
