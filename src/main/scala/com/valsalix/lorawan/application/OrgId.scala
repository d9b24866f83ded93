/*
 * Wraps a string as an OrgId that sorts and prints as that string, with an Akka serializer class
 * for it.
 */
package com.valsalix.lorawan.application

import com.github.mwegrz.scalautil.StringVal
import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer

object OrgId {
  /**
   * Compares the raw strings, so the order is lexicographic and case-sensitive.
   */
  implicit val ordering: Ordering[OrgId] = Ordering.by(_.value)

  class AkkaSerializer extends ResourceAvroSerializer[OrgId](52, 1)
}

final case class OrgId(value: String) extends StringVal {
  override def toString: String = value
}
