/*
 * Wraps an application identifier string, sorts identifiers by it, and supplies an Avro-based Akka
 * serializer.
 */
package com.valsalix.lorawan.application

import com.github.mwegrz.scalautil.StringVal
import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer

final case class AppId(value: String) extends StringVal {
  override def toString: String = value
}

object AppId {
  /**
   * Compares raw strings lexicographically, so "app10" sorts before "app9".
   */
  implicit val ordering: Ordering[AppId] = Ordering.by(_.value)

  class AkkaSerializer extends ResourceAvroSerializer[AppId](49, 1)
}
