/*
 * Holds a four-byte device address as eight big-endian hex characters. It converts to and from
 * byte vectors in either byte order, reversing the bytes for little-endian. It also splits the
 * address into a 7-bit network id and a 25-bit network address.
 */
package com.valsalix.lorawan

import com.github.mwegrz.scalautil.StringVal
import scodec.bits._

final case class DevAddr(hex: String) extends StringVal {
  // Eight hex characters are four bytes, the same size that fromByteVector requires.
  require(hex.length == 8, s"hex string must be of size 8. Actual size: ${hex.length}")

  def toByteVector(ordering: ByteOrdering): ByteVector = {
    val bytes = ByteVector.fromValidHex(hex)
    ordering match {
      case ByteOrdering.BigEndian => bytes
      case ByteOrdering.LittleEndian => bytes.reverse
    }
  }

  // The 7 most significant bits form the network id, the remaining 25 the network address
  lazy val nwkId: NwkId = NwkId.fromBitVector(toBitVector.take(7))

  lazy val nwkAddr: NwkAddr = NwkAddr.fromBitVector(toBitVector.takeRight(25))

  override def toString: String = hex

  private lazy val toBitVector = toByteVector(ByteOrdering.BigEndian).toBitVector
}

object DevAddr {
  def fromByteVector(bytes: ByteVector, ordering: ByteOrdering): DevAddr = {
    require(bytes.length == 4, s"byte vector must be of size 4. Actual size: ${bytes.length}")
    val orderedBytes = ordering match {
      case ByteOrdering.BigEndian => bytes
      case ByteOrdering.LittleEndian => bytes.reverse
    }
    DevAddr(orderedBytes.toHex)
  }

  /**
   * Joins the id bits and the address bits in big-endian order; the length check passes only if
   * they pack into 4 bytes.
   */
  def apply(nwkId: NwkId, nwkAddr: NwkAddr): DevAddr = {
    val bytes = (nwkId.toBitVector ++ nwkAddr.toBitVector).toByteVector
    DevAddr.fromByteVector(bytes, ByteOrdering.BigEndian)
  }
}
