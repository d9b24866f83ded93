/*
 * Checks that Akka picks the expected serializer for each model and that the serializer's bytes,
 * identifier and manifest, fed back through deserialize, give a value equal to the original. The
 * uplink packet carries a microsecond timestamp, a decimal frequency, float signal values and an
 * optional gateway list and payload. A round trip that dropped digits, changed the decimal scale
 * or lost an optional value would therefore fail the equality check.
 */
package com.valsalix

import java.time.{ Duration, Instant }

import akka.actor.ActorSystem
import akka.http.scaladsl.model.Uri
import akka.serialization.{ SerializationExtension, Serializers }
import com.typesafe.config.ConfigFactory
import com.valsalix.authorization._
import com.valsalix.lorawan._
import com.valsalix.lorawan.application.{ UserId => AppUserId, _ }
import org.junit.Assert._
import org.junit.Test
import scodec.bits._

import scala.concurrent.Await
import scala.concurrent.duration._

class SerializationTest {
  @Test def everyModelGoesThroughItsOwnAvroSerializer(): Unit = {
    val devEui = DevEui("0102030405060708")
    val uplinkPacket = UplinkPacket(devEui, Instant.parse("2026-12-14T10:15:30.123456Z"), Some(FPort(1)), FCnt(5),
      ack = false, adr = true, DataRate(5), Frequency(BigDecimal("868.1")),
      Some(Seq(UplinkPacket.GwInfo(GwEui("aabbccddeeff0011"), Rssi(-50.5f), Snr(7.25f)))), Some(FrmPayload(hex"0102")))
    // Each model is paired with the serializer class its binding must select; AppUserId is the
    // application UserId, renamed on import so it does not clash with the authorization UserId.
    val models: Seq[(AnyRef, Class[_])] = Seq(
      Api(ApiId("api"), Set("read"), Map(ClientId("c1") -> Set("read", "write"))) -> classOf[Api.AkkaSerializer],
      ApiId("api") -> classOf[ApiId.AkkaSerializer],
      Client(ClientId("c1"), "Client", Set(Uri("http://localhost/cb")), "salt", "hash", Duration.ofHours(1)) ->
        classOf[Client.AkkaSerializer],
      ClientId("c1") -> classOf[ClientId.AkkaSerializer],
      User(UserId("u1"), "User", "user@localhost", "salt", "hash") -> classOf[User.AkkaSerializer],
      UserId("u1") -> classOf[UserId.AkkaSerializer],
      AppId("app") -> classOf[AppId.AkkaSerializer],
      Application(AppId("app"), OrgId("org"), Set(devEui)) -> classOf[Application.AkkaSerializer],
      EndDevice(devEui, AppId("app")) -> classOf[EndDevice.AkkaSerializer],
      OrgId("org") -> classOf[OrgId.AkkaSerializer],
      Organization(OrgId("org"), Set(AppUserId("u1")), Set(AppId("app"))) -> classOf[Organization.AkkaSerializer],
      AppUserId("u1") -> classOf[AppUserId.AkkaSerializer],
      DownlinkPacket(devEui, FPort(2), confirmed = true, FrmPayload(hex"ff"), Some(Token("abcd"))) ->
        classOf[DownlinkPacket.AkkaSerializer],
      uplinkPacket -> classOf[UplinkPacket.AkkaSerializer]
    )

    // defaultReference() loads only reference configs, so the bindings tested are the ones shipped
    // there, not those of an application.conf.
    val system = ActorSystem("serialization", ConfigFactory.defaultReference())
    try {
      val serialization = SerializationExtension(system)
      for ((model, serializerClass) <- models) {
        // The serializer is chosen from the bindings by the model's runtime class; a missing
        // binding would yield some other serializer and fail the class check.
        val serializer = serialization.findSerializerFor(model)
        assertEquals(serializerClass, serializer.getClass)
        // get rethrows a serialization error, so it fails the test with its own cause.
        val bytes = serialization.serialize(model).get
        // deserialize takes a serializer identifier and a string manifest rather than a class, so
        // the manifest is asked of the serializer just as Akka would write it.
        val manifest = Serializers.manifestFor(serializer, model)
        assertEquals(model, serialization.deserialize(bytes, serializer.identifier, manifest).get)
      }
    } finally Await.result(system.terminate(), 10.seconds)
  }
}
