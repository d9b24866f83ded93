/*
 * Keeps a 25-bit address as eight hex characters, and toBitVector drops the top seven bits.
 */
package com.valsalix.lorawan

import com.github.mwegrz.scalautil.StringVal
import scodec.bits.BitVector

import scala.util.Random

case class NwkAddr(hex: String) extends StringVal {
  require(hex.length == 8, s"hex string must be of size 8. Actual size: ${hex.length}")

  def toBitVector: BitVector = BitVector.fromHex(hex).get.takeRight(25)
}

object NwkAddr {
  def fromBitVector(bits: BitVector): NwkAddr = {
    require(bits.length == 25, s"bit vector must be of size 25. Actual size: ${bits.length}")
    NwkAddr(bits.padLeft(32).toHex)
  }

  def generate(implicit random: Random): NwkAddr =
    // Keeps only the low 25 bits of a random Int, so the first hex digit is always 0 and the
    // second is 0 or 1.
    fromBitVector(BitVector.fromInt(random.nextInt()).takeRight(25))
}
