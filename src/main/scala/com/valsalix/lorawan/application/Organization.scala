package com.valsalix.lorawan.application

import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer
import com.github.mwegrz.scalautil.avro4s.codecs._

final case class Organization(orgId: OrgId, userIds: Set[UserId], appIds: Set[AppId])

object Organization {
  /**
   * Akka requires id unique; changing it breaks reading already-serialized messages.
   */
  class AkkaSerializer extends ResourceAvroSerializer[Organization](id = 53, version = 1)
}
