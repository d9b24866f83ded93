/*
 * Holds a frequency in MHz as a BigDecimal and serialises it as a JSON number through circe and as
 * an Avro bytes field tagged with the decimal logical type. The schema, writer and reader share
 * one decimal type built from avro4s's default precision and scale, so all three agree on how
 * bytes map to digits.
 */
package com.valsalix.lorawan

import java.nio.ByteBuffer

import io.circe.{Decoder, Encoder}
import com.sksamuel.avro4s.{FromValue, ToSchema, ToValue}
import org.apache.avro.{LogicalTypes, Schema}
import org.apache.avro.Conversions.DecimalConversion

final case class Frequency(mhz: BigDecimal)

object Frequency {
  implicit val circeEncoder: Encoder[Frequency] = Encoder.encodeBigDecimal.contramap(_.mhz)
  implicit val circeDecoder: Decoder[Frequency] = Decoder.decodeBigDecimal.map(Frequency(_))

  private val decimalConversion = new DecimalConversion
  private val decimalType = LogicalTypes.decimal(ToSchema.defaultScaleAndPrecisionAndRoundingMode.precision,
    ToSchema.defaultScaleAndPrecisionAndRoundingMode.scale)

  implicit val frequencyToSchema: ToSchema[Frequency] = {
    val schema = Schema.create(Schema.Type.BYTES)
    decimalType.addToSchema(schema)
    com.github.mwegrz.scalautil.avro4s.createToSchema(schema)
  }
  implicit val frequencyToValue: ToValue[Frequency] = com.github.mwegrz.scalautil.avro4s.createToValue { obj =>
    // Rescaling to the default scale without a rounding mode throws ArithmeticException when
    // digits would be dropped.
    decimalConversion.toBytes(obj.mhz.setScale(ToSchema.defaultScaleAndPrecisionAndRoundingMode.scale).bigDecimal,
      null, decimalType)
  }
  implicit val frequencyFromValue: FromValue[Frequency] = com.github.mwegrz.scalautil.avro4s.createFromValue { (value, _) =>
    Frequency(decimalConversion.fromBytes(value.asInstanceOf[ByteBuffer], null, decimalType))
  }
}
