/*
 * Models three end-device classes as singletons named "A", "B" and "C", and converts them to and
 * from that text for circe JSON and for Avro, whose schema is a plain string. Encoders write
 * toString, and decoders call parse, which delegates to fromString.
 */
package com.valsalix.lorawan

import com.github.mwegrz.scalautil.avro4s.{
  createFromValue,
  createToSchema,
  createToValue
}
import io.circe.{ Decoder, Encoder }
import com.sksamuel.avro4s.{ FromValue, ToSchema, ToValue }
import org.apache.avro.Schema
import org.apache.avro.util.Utf8

sealed trait EndDeviceClass

object EndDeviceClass {
  def apply(str: String): EndDeviceClass = fromString(str)

  /**
   * Matching is exact and case-sensitive, so "b" or "" matches no case and throws MatchError.
   */
  def fromString(str: String): EndDeviceClass = str match {
    case v if v == A.toString => A
    case v if v == B.toString => B
    case v if v == C.toString => C
  }

  def parse(str: String): EndDeviceClass = fromString(str)

  case object A extends EndDeviceClass {
    override lazy val toString: String = "A"
  }

  case object B extends EndDeviceClass {
    override lazy val toString: String = "B"
  }

  case object C extends EndDeviceClass {
    override lazy val toString: String = "C"
  }

  implicit val circeClassEncoder: Encoder[EndDeviceClass] =
    Encoder.encodeString.contramap(_.toString)

  implicit val circeClassDecoder: Decoder[EndDeviceClass] =
    Decoder.decodeString.map { str =>
      parse(str)
    }

  implicit val avro4sToSchema: ToSchema[EndDeviceClass] =
    createToSchema(Schema.create(Schema.Type.STRING))

  implicit val avro4sToValue: ToValue[EndDeviceClass] =
    createToValue[EndDeviceClass](_.toString)

  implicit val avro4sFromValue: FromValue[EndDeviceClass] =
    // Assumes the Avro runtime supplies the string as Utf8; any other representation fails at the
    // cast.
    createFromValue((str, _) => EndDeviceClass.parse(str.asInstanceOf[Utf8].toString))
}
