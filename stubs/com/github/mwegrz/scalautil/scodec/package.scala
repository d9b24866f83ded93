// Stand-in for the scala-util library (com.github.mwegrz.scalautil), which no registry serves:
// only the members that this project calls.
package com.github.mwegrz.scalautil

import _root_.scodec.bits.{ ByteOrdering, ByteVector }

package object scodec {
  implicit class RichByteVector(bytes: ByteVector) {

    /** The hex of the bytes as they are for big-endian, of the reversed bytes for little-endian. */
    def toHex(ordering: ByteOrdering): String = ordering match {
      case ByteOrdering.BigEndian    => bytes.toHex
      case ByteOrdering.LittleEndian => bytes.reverse.toHex
    }
  }
}
