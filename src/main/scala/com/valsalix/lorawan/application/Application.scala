/*
 * Holds an application record linking an application and organization to its devices, plus an Akka
 * serializer for it.
 */
package com.valsalix.lorawan.application

import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer
import com.valsalix.lorawan.DevEui

object Application {
  class AkkaSerializer extends ResourceAvroSerializer[Application](50, 1)
}

/**
 * Being a Set, devEuis holds each device EUI at most once.
 */
final case class Application(appId: AppId, orgId: OrgId, devEuis: Set[DevEui])
