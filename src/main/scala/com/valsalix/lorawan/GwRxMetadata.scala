package com.valsalix.lorawan

import java.time.Instant

/**
 * One gateway's reception metadata; time, CRC status and position may be absent.
 */
final case class GwRxMetadata(
    gwEui: GwEui,
    time: Option[Instant],
    intTmst: Long, // internal timestamp of "RX finished" event
    rfChain: RfChain, // concentrator "RF chain" used for RX
    crcStatus: Option[Boolean], // whether gw could only verify header and not full CRC
    pos: Option[Position],
    antRxMetadata: Seq[AntRxMetadata])
