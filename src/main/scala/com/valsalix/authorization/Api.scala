/*
 * Models an API by its id, a scope set and scope sets keyed by client id, plus an Akka serializer
 * for it.
 */
package com.valsalix.authorization

import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer
import com.github.mwegrz.scalautil.avro4s.codecs._
import com.sksamuel.avro4s._

final case class Api(id: ApiId, scope: Set[String], scopeByClientId: Map[ClientId, Set[String]])

object Api {
  class AkkaSerializer extends ResourceAvroSerializer[Api](41, 1)
}
