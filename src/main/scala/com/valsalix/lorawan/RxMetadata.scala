/*
 * Immutable record of one reception's frequency, modulation, data rate, optional EccCodeRate and
 * per-gateway metadata.
 */
package com.valsalix.lorawan

final case class RxMetadata(
  freq: Frequency,
  mod: Modulation,
  dataRate: DataRate,
  eccCodeRate: Option[EccCodeRate],
  gwRxMetadata: Seq[GwRxMetadata])
