/*
 * Maps each modulation kind to and from its upper-case name. That name is the wire form for circe
 * JSON and for Avro, where the schema is a plain string, so both codecs read and write the same
 * "LORA" or "FSK" text.
 */
package com.valsalix.lorawan

import com.github.mwegrz.scalautil.avro4s._
import com.sksamuel.avro4s._
import io.circe.{ Decoder, Encoder }
import org.apache.avro.Schema
import org.apache.avro.util.Utf8

sealed trait Modulation {
  override def toString: String
}

object Modulation {
  case object LORA extends Modulation {
    override lazy val toString: String = "LORA"
  }

  case object FSK extends Modulation {
    override lazy val toString: String = "FSK"
  }

  def apply(str: String): Modulation = parse(str)

  /**
   * Each case compares the input with the object's toString as a stable value, so only the exact
   * names match; any other string, such as "lora", throws a MatchError.
   */
  def parse(str: String): Modulation = str match {
    case LORA.toString => LORA
    case FSK.toString  => FSK
  }

  implicit val circeEncoder: Encoder[Modulation] =
    Encoder.encodeString.contramap(_.toString)
  implicit val circeDecoder: Decoder[Modulation] =
    Decoder.decodeString.map(s => Modulation(s))
  implicit val modulationToSchema: ToSchema[Modulation] =
    createToSchema(Schema.create(Schema.Type.STRING))
  implicit val modulationToValue: ToValue[Modulation] = createToValue(_.toString)
  implicit val modulationFromValue: FromValue[Modulation] = createFromValue { (string, _) =>
    Modulation(string.asInstanceOf[Utf8].toString)
  }
}
