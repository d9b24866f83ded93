/*
 * Models the six LoRaWAN spreading factors, 7 through 12, as case objects and converts them to and
 * from Int, String, circe JSON and avro4s Avro. Every external form is the decimal string from
 * toString, which is each case object's name. So encoding `9` gives "9", and decoding sends it
 * back through parse and fromInt.
 */
package com.valsalix.lorawan

sealed trait SpreadingFactor {
  def toInt: Int
}

object SpreadingFactor {
  def apply(str: String): SpreadingFactor = parse(str)

  def apply(int: Int): SpreadingFactor = fromInt(int)

  /**
   * Compares the input against each object's toInt. Any value outside 7..12, such as 6, throws a
   * MatchError.
   */
  def fromInt(int: Int): SpreadingFactor = int match {
    case `7`.toInt  => `7`
    case `8`.toInt  => `8`
    case `9`.toInt  => `9`
    case `10`.toInt => `10`
    case `11`.toInt => `11`
    case `12`.toInt => `12`
  }

  /**
   * toByte throws NumberFormatException for non-numeric text and for values outside -128..127,
   * before fromInt checks the range.
   */
  def parse(str: String): SpreadingFactor = fromInt(str.toByte)

  implicit val circeEncoder: io.circe.Encoder[SpreadingFactor] =
    io.circe.Encoder.encodeString.contramap(_.toString)
  implicit val circeDecoder: io.circe.Decoder[SpreadingFactor] =
    io.circe.Decoder.decodeString.map(SpreadingFactor(_))

  implicit val avro4sToSchema: com.sksamuel.avro4s.ToSchema[SpreadingFactor] =
    com.github.mwegrz.scalautil.avro4s.createToSchema[SpreadingFactor](
      org.apache.avro.Schema.create(org.apache.avro.Schema.Type.STRING)
    )

  implicit val avro4sToValue: com.sksamuel.avro4s.ToValue[SpreadingFactor] =
    com.github.mwegrz.scalautil.avro4s.createToValue[SpreadingFactor](_.toString)

  /**
   * Casts the Avro value to Utf8, so any other runtime type makes decoding fail.
   */
  implicit val avro4sFromValue: com.sksamuel.avro4s.FromValue[SpreadingFactor] =
    com.github.mwegrz.scalautil.avro4s.createFromValue[SpreadingFactor](
      (str: Any, _: org.apache.avro.Schema.Field) => SpreadingFactor(str.asInstanceOf[org.apache.avro.util.Utf8].toString)
    )

  case object `7` extends SpreadingFactor {
    override lazy val toInt: Int = 7
  }

  case object `8` extends SpreadingFactor {
    override lazy val toInt: Int = 8
  }

  case object `9` extends SpreadingFactor {
    override lazy val toInt: Int = 9
  }

  case object `10` extends SpreadingFactor {
    override lazy val toInt: Int = 10
  }

  case object `11` extends SpreadingFactor {
    override lazy val toInt: Int = 11
  }

  case object `12` extends SpreadingFactor {
    override lazy val toInt: Int = 12
  }
}
