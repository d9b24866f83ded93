package com.valsalix.lorawan

import scodec.bits.BitVector
import com.github.mwegrz.scalautil._

final case class NwkId(hex: String) extends StringVal {
  // Exactly two characters, i.e. one hex byte.
  require(hex.length == 2, "hex string must be of size 2." + s" Actual size: ${hex.length}")

  // The identifier is 7 bits wide, so the leading bit of the hex byte is dropped
  def toBitVector: BitVector = {
    // Non-hex characters make fromHex return None, so .get throws.
    BitVector.fromHex(hex).get.takeRight(7)
  }
}

object NwkId {
  def fromBitVector(bits: BitVector): NwkId = {
    require(bits.length == 7, "bit vector must be of size 7." + s" Actual size: ${bits.length}")
    // Prepending a zero bit gives two hex chars: 1111111 -> 01111111 -> "7f".
    NwkId(bits.padLeft(8).toHex)
  }
}
