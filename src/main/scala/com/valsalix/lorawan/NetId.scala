/*
 * Holds a 24-bit value as six hex characters and splits it into a leading 17-bit operator id and a
 * trailing 7-bit part, or joins the two back together. Byte vectors can be read or written in
 * either byte order.
 */
package com.valsalix.lorawan

import com.github.mwegrz.scalautil.StringVal
import scodec.bits._

final case class NetId(hex: String) extends StringVal {
  require(hex.length == 6, s"hex string must be of size 6. Actual size: ${hex.length}")

  def toByteVector(ordering: ByteOrdering): ByteVector = {
    val bytes = ByteVector.fromValidHex(hex)
    ordering match {
      case ByteOrdering.BigEndian    => bytes
      case ByteOrdering.LittleEndian => bytes.reverse
    }
  }

  /**
   * Takes the top 17 of the 24 bits; for "00001F" these are all zero, giving
   * NetworkOperatorId("000000").
   */
  lazy val nwkOprId: NetworkOperatorId = NetworkOperatorId.fromBitVector(toBitVector.take(17))

  /**
   * Takes the low 7 bits; for "00001F" these are 0011111.
   */
  lazy val nwkId: NwkId = NwkId.fromBitVector(toBitVector.takeRight(7))

  private lazy val toBitVector = toByteVector(ByteOrdering.BigEndian).toBitVector
}

object NetId {
  def fromByteVector(bytes: ByteVector, ordering: ByteOrdering): NetId = {
    require(bytes.length == 3L, s"byte vector must be of size 3. Actual size: ${bytes.length}")
    val orderedBytes = ordering match {
      case ByteOrdering.BigEndian    => bytes
      case ByteOrdering.LittleEndian => bytes.reverse
    }
    NetId(orderedBytes.toHex)
  }

  def apply(nwkOprId: NetworkOperatorId, nwkId: NwkId): NetId = {
    // Puts the operator bits before the nwkId bits, and fromByteVector then requires the result to
    // be exactly three bytes.
    val bytes = (nwkOprId.toBitVector ++ nwkId.toBitVector).toByteVector
    fromByteVector(bytes, ByteOrdering.BigEndian)
  }
}
