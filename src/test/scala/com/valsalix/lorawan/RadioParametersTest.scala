/*
 * Checks that the radio parameter types and FrmPayload have the expected circe JSON form and
 * avro4s value, decode back from them, and refuse values outside their known sets. Enumerated
 * parameters go through a shared round-trip helper. Frequency, RfChain and FrmPayload are checked
 * through their own named codecs.
 */
package com.valsalix.lorawan

import java.nio.ByteBuffer

import com.sksamuel.avro4s.{ FromValue, ToValue }
import io.circe.{ Decoder, Encoder, Json }
import io.circe.syntax._
import org.apache.avro.util.Utf8
import org.junit.Assert._
import org.junit.Test
import scodec.bits._

class RadioParametersTest {
  /**
   * Makes four checks: JSON out, JSON in, Avro value out and Avro value in. written and read
   * differ because Avro hands strings back as Utf8 rather than String. The field argument is null,
   * so the decoders under test must not use it.
   */
  private def roundTrip[A: Encoder: Decoder: ToValue: FromValue](value: A, json: Json, written: Any, read: Any): Unit = {
    assertEquals(json, value.asJson)
    assertEquals(Right(value), json.as[A])
    assertEquals(written, implicitly[ToValue[A]].apply(value))
    assertEquals(value, implicitly[FromValue[A]].apply(read, null))
  }

  private def roundTripString[A: Encoder: Decoder: ToValue: FromValue](value: A, text: String): Unit =
    roundTrip(value, Json.fromString(text), text, new Utf8(text))

  @Test def enumeratedParametersGoThroughJsonAndAvro(): Unit = {
    // Bandwidth is a bare number in both JSON and Avro, unlike the parameters below, which are
    // strings.
    roundTrip(Bandwidth(250), Json.fromInt(250), 250, 250)
    roundTripString(SpreadingFactor(9), "9")
    roundTripString(EccCodeRate("4/6"), "4/6")
    roundTripString(Modulation("FSK"), "FSK")
    roundTripString[EndDeviceClass](EndDeviceClass.C, "C")
  }

  @Test def unknownParametersAreRefused(): Unit = {
    // Unknown values throw a MatchError out of decoding instead of giving a Left.
    assertThrows(classOf[MatchError], () => Json.fromInt(126).as[Bandwidth])
    assertThrows(classOf[MatchError], () => Json.fromString("13").as[SpreadingFactor])
    assertThrows(classOf[MatchError], () => implicitly[FromValue[EccCodeRate]].apply(new Utf8("4/9"), null))
    assertThrows(classOf[MatchError], () => Modulation("lora"))
    assertThrows(classOf[MatchError], () => EndDeviceClass("D"))
  }

  @Test def frequencyAndRfChainAsJsonNumbersAndAvroDecimals(): Unit = {
    val frequency = Frequency(BigDecimal("868.1"))
    assertEquals(Json.fromBigDecimal(BigDecimal("868.1")), frequency.asJson)
    assertEquals(Right(frequency), io.circe.parser.decode[Frequency]("868.1"))
    // Avro writes the frequency as a decimal, and reading it back must give an equal Frequency.
    assertEquals(frequency, Frequency.frequencyFromValue(Frequency.frequencyToValue(frequency), null))

    val rfChain = RfChain(BigDecimal("867.5"))
    // Decodes from printed text, so the number goes through the JSON parser, not only through the
    // Json tree.
    assertEquals(Right(rfChain), io.circe.parser.decode[RfChain](rfChain.asJson.noSpaces))
    assertEquals(rfChain, RfChain.rfChainFromValue(RfChain.rfChainToValue(rfChain), null))
  }

  @Test def frmPayloadAsHexJsonAndAvroBytes(): Unit = {
    val payload = FrmPayload(hex"0a0bff")
    assertEquals(Json.fromString("0a0bff"), payload.asJson)
    assertEquals(Right(payload), Json.fromString("0a0bff").as[FrmPayload])
    // Text that is not hex throws out of the decoder rather than giving a Left.
    assertThrows(classOf[IllegalArgumentException], () => Json.fromString("zz").as[FrmPayload])
    // The signed bytes 10, 11 and -1 are 0x0a, 0x0b and 0xff.
    assertEquals(ByteBuffer.wrap(Array[Byte](10, 11, -1)), FrmPayload.avro4sToValue(payload))
    assertEquals(payload, FrmPayload.avro4sFromValue(ByteBuffer.wrap(Array[Byte](10, 11, -1)), null))
  }
}
