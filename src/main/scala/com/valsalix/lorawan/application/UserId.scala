/*
 * Wraps a user identifier string, orders identifiers by that string and provides an Akka Avro
 * serializer for them.
 */
package com.valsalix.lorawan.application

import com.github.mwegrz.scalautil.StringVal
import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer

object UserId {
  implicit val ordering: Ordering[UserId] = Ordering.by(_.value)

  class AkkaSerializer extends ResourceAvroSerializer[UserId](54, 1)
}

final case class UserId(value: String) extends StringVal {
  /**
   * Prints the bare string instead of the case class form UserId(...).
   */
  override def toString: String = value
}
