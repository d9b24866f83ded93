/*
 * Wraps a two-byte token held as four hex characters, with conversion to bytes and random
 * generation.
 */
package com.valsalix.lorawan

import scala.util.Random
import scodec.bits.ByteVector

final case class Token(hex: String) extends com.github.mwegrz.scalautil.StringVal {

  // Only the length is checked here; non-hex text is accepted but makes fromValidHex in
  // toByteVector throw.
  require(hex.length == 2 * 2, s"tokens can be max 2 bytes long, got $hex")

  def toByteVector: ByteVector = ByteVector.fromValidHex(hex)
}

object Token {
  def apply(bytes: ByteVector): Token = fromByteVector(bytes)

  /**
   * A ByteVector that is not exactly two bytes long fails the require.
   */
  def fromByteVector(bytes: ByteVector): Token = Token(bytes.toHex)

  val zero: Token = Token("0000")

  def generate(implicit random: Random): Token = {
    val bytes = new Array[Byte](2)
    random.nextBytes(bytes)
    Token(ByteVector(bytes))
  }
}
