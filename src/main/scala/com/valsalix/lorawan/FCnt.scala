/*
 * Frame counter held in a Long, with arithmetic that returns new counters and conversion to and
 * from bytes in a caller-chosen byte order.
 */
package com.valsalix.lorawan

import scodec.bits.{ByteOrdering, ByteVector}

final case class FCnt(value: Long) extends AnyVal {
  def toByteVector(ordering: ByteOrdering): ByteVector =
    ByteVector.fromLong(value, size = 8, ordering)
  def increment: FCnt = copy(value + 1L)
  def reset: FCnt     = copy(0L)
  def +(that: FCnt): FCnt =
    copy(value = this.value + that.value)
  def -(that: FCnt): FCnt =
    copy(value = this.value - that.value)
}

object FCnt {
  def fromByteVector(bytes: ByteVector, ordering: ByteOrdering): FCnt =
    // Reading as unsigned zero-extends short input: two bytes FF FF give 65535, not -1.
    FCnt(bytes.toLong(signed = false, ordering))
}
