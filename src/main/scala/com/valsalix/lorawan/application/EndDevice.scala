package com.valsalix.lorawan.application

import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer
import com.github.mwegrz.scalautil.avro4s.codecs._
import com.valsalix.lorawan.DevEui

// Fields are encoded as plain Avro strings through the string-value codecs.
object EndDevice {
  /**
   * Changing id or version may break reading previously serialized EndDevice messages.
   */
  class AkkaSerializer extends ResourceAvroSerializer[EndDevice](id = 51, version = 1)
}

final case class EndDevice(devEui: DevEui, appId: AppId)
