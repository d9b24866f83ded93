/*
 * Models LoRaWAN channel bandwidth as one of three singleton values, 125, 250 or 500, keyed by an
 * integer size. Building from an Int or a string goes through fromInt, and the JSON and Avro
 * codecs write the bare integer size.
 */
package com.valsalix.lorawan

import io.circe.{ Decoder, Encoder }
import org.apache.avro.Schema.Type.INT
import org.apache.avro.Schema
import com.sksamuel.avro4s.{
ToSchema => Avro4sToSchema,
ToValue => Avro4sToValue,
FromValue => Avro4sFromValue
}

sealed trait Bandwidth {
  def size: Int

  override def toString: String = size.toString
}

object Bandwidth {
  def apply(size: Int): Bandwidth = fromInt(size)

  def unapply(bandwidth: Bandwidth): Option[Int] = Some(bandwidth.size)

  case object `125` extends Bandwidth {
    override lazy val size = 125
  }

  case object `250` extends Bandwidth {
    override lazy val size = 250
  }

  case object `500` extends Bandwidth {
    override lazy val size = 500
  }

  /**
   * Any size other than these three throws a MatchError, and apply, parse and the decoders all go
   * through here.
   */
  def fromInt(size: Int): Bandwidth = size match {
    case 125 => `125`
    case 250 => `250`
    case 500 => `500`
  }

  def parse(str: String): Bandwidth = fromInt(str.toInt)

  implicit val circeEncoder: Encoder[Bandwidth] = Encoder[Int].contramap(_.size)
  implicit val circeDecoder: Decoder[Bandwidth] = Decoder[Int].map(Bandwidth(_))
  implicit val avro4sToSchema: Avro4sToSchema[Bandwidth] = com.github.mwegrz.scalautil.avro4s.createToSchema(Schema.create(INT))
  implicit val avro4sToValue: Avro4sToValue[Bandwidth] = com.github.mwegrz.scalautil.avro4s.createToValue(_.size)
  /**
   * The raw Avro value is cast to Int before the lookup.
   */
  implicit val avro4sFromValue: Avro4sFromValue[Bandwidth] = com.github.mwegrz.scalautil.avro4s.createFromValue((size, _) => Bandwidth(size.asInstanceOf[Int]))
}
