/*
 * Bundles receive metadata: an optional Instant timestamp, which may be absent, plus required
 * Rssi, Snr and Channel values.
 */
package com.valsalix.lorawan

import java.time.Instant

final case class AntRxMetadata(time: Option[Instant], rssi: Rssi, snr: Snr, channel: Channel)
