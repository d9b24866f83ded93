/*
 * Defines the six error-correction code rates as singleton values and converts each to and from
 * its "k/n" text. That text is the only wire form for both circe JSON and Avro, whose schema is a
 * plain string. Every encoder writes toString and every decoder goes through parse.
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

object EccCodeRate {
  case object `4/5` extends EccCodeRate(4, 5)
  case object `4/6` extends EccCodeRate(4, 6)
  case object `2/3` extends EccCodeRate(2, 3)
  case object `4/7` extends EccCodeRate(4, 7)
  case object `4/8` extends EccCodeRate(4, 8)
  case object `1/2` extends EccCodeRate(1, 2)

  def apply(str: String): EccCodeRate = parse(str)

  /**
   * Compares the input with each rate's rendered text, so "4/6" yields `4/6`; any other string,
   * such as "4/5 " or "0.8", matches no case and throws MatchError.
   */
  def parse(str: String): EccCodeRate = str match {
    case v if v == `4/5`.toString => `4/5`
    case v if v == `4/6`.toString => `4/6`
    case v if v == `2/3`.toString => `2/3`
    case v if v == `4/7`.toString => `4/7`
    case v if v == `4/8`.toString => `4/8`
    case v if v == `1/2`.toString => `1/2`
  }

  implicit val circeEncoder: Encoder[EccCodeRate] =
    Encoder.encodeString.contramap(_.toString)

  implicit val circeDecoder: Decoder[EccCodeRate] =
    Decoder.decodeString.map { str =>
      parse(str)
    }

  implicit val avro4sToSchema: ToSchema[EccCodeRate] =
    createToSchema(Schema.create(Schema.Type.STRING))

  implicit val avro4sToValue: ToValue[EccCodeRate] =
    createToValue[EccCodeRate](_.toString)

  implicit val avro4sFromValue: FromValue[EccCodeRate] =
    // The Avro value must be a Utf8 instance, or the cast fails before parse runs.
    createFromValue((str, _) => EccCodeRate.parse(str.asInstanceOf[Utf8].toString))
}

sealed class EccCodeRate(k: Int, n: Int) {
  /**
   * Computed once per instance from k and n, so `2/3` renders "2/3" and not "4/6"; equal ratios
   * stay distinct strings.
   */
  override lazy val toString: String = s"$k/$n"
}
