/*
 * Wraps a user identifier string, which it prints and orders by, and supplies an Avro serializer
 * for Akka.
 */
package com.valsalix.authorization

import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer
import com.github.mwegrz.scalautil.StringVal

final case class UserId(value: String) extends StringVal {
  /**
   * Yields the bare string rather than the case-class form UserId(...).
   */
  override def toString = value
}

object UserId {
  implicit val ordering: Ordering[UserId] = Ordering.by(_.value)

  class AkkaSerializer extends ResourceAvroSerializer[UserId](46, 1)
}
