/*
 * Wraps a string as a typed identifier with string ordering and an Avro-based Akka serializer.
 */
package com.valsalix.authorization

import com.github.mwegrz.scalautil.StringVal
import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer

object ApiId {
  implicit val ordering: Ordering[ApiId] = Ordering.by(_.value)

  class AkkaSerializer extends ResourceAvroSerializer[ApiId](42, 1)
}

final case class ApiId(value: String) extends StringVal {
  /**
   * Renders the bare string, not the case-class form ApiId(...).
   */
  override def toString: String = value
}
