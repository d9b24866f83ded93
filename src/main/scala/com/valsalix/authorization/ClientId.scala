/*
 * Wraps a client identifier string that toString prints bare, with ordering by that string and an
 * Akka serializer subclass.
 */
package com.valsalix.authorization

import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer
import com.github.mwegrz.scalautil.StringVal

final case class ClientId(value: String) extends StringVal {
  override def toString: String = value
}

object ClientId {
  implicit val ordering: Ordering[ClientId] = Ordering.by(_.value)

  class AkkaSerializer extends ResourceAvroSerializer[ClientId](44, 1)
}
