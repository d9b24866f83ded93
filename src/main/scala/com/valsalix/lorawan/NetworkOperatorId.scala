/*
 * Stores a 17-bit operator value as six hex characters, with the top seven bits zero-filled.
 */
package com.valsalix.lorawan

import com.github.mwegrz.scalautil.StringVal
import scodec.bits._

final case class NetworkOperatorId(hex: String) extends StringVal {
  require(hex.length == 6, s"hex string must be of size 6. Actual size: ${hex.length}")

  def toBitVector: BitVector = BitVector.fromHex(hex).get.takeRight(17)
}

object NetworkOperatorId {
  def fromBitVector(bits: BitVector): NetworkOperatorId = {
    require(bits.length == 17)
    // Seventeen one bits, padded to 24 bits, become "01ffff".
    NetworkOperatorId(bits.padLeft(24).toHex)
  }
}
