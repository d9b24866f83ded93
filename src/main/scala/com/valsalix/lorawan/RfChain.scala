/*
 * Wraps a frequency in megahertz as a BigDecimal, with JSON codecs that read and write the bare
 * number and Avro codecs that store it as bytes with the decimal logical type.
 */
package com.valsalix.lorawan

import com.github.mwegrz.scalautil.avro4s._
import com.sksamuel.avro4s.ToSchema.defaultScaleAndPrecisionAndRoundingMode
import com.sksamuel.avro4s.{ FromValue, ToSchema, ToValue }
import io.circe.{ Decoder, Encoder }
import org.apache.avro.{ Conversions, LogicalTypes, Schema }

final case class RfChain(mhz: BigDecimal)

object RfChain {
  implicit val circeEncoder: Encoder[RfChain] =
    implicitly[Encoder[BigDecimal]].contramap(_.mhz)
  implicit val circeDecoder: Decoder[RfChain] = implicitly[Decoder[BigDecimal]].map(RfChain(_))

  /**
   * Both Avro codecs share this conversion and decimal type, so writing and reading use the same
   * precision and scale.
   */
  private val decimalConversion = new Conversions.DecimalConversion()
  private val decimalType = LogicalTypes.decimal(
    defaultScaleAndPrecisionAndRoundingMode.precision,
    defaultScaleAndPrecisionAndRoundingMode.scale
  )

  // Encoded as Avro bytes carrying the decimal logical type
  implicit val rfChainToSchema: ToSchema[RfChain] =
    createToSchema {
      val schema = Schema.create(Schema.Type.BYTES)
      decimalType.addToSchema(schema)
      schema
    }

  /**
   * The value is set to the logical type's scale before conversion, because DecimalConversion
   * rejects a value whose scale differs from the type's.
   */
  implicit val rfChainToValue: ToValue[RfChain] = createToValue[RfChain](
    obj =>
      decimalConversion.toBytes(
        obj.mhz.setScale(defaultScaleAndPrecisionAndRoundingMode.scale).bigDecimal,
        null,
        decimalType
    )
  )

  /**
   * The Avro value arrives as a ByteBuffer, and the resulting java.math.BigDecimal is implicitly
   * converted to a Scala BigDecimal.
   */
  implicit val rfChainFromValue: FromValue[RfChain] = createFromValue(
    (value, field) =>
      RfChain(
        decimalConversion
          .fromBytes(value.asInstanceOf[java.nio.ByteBuffer], null, decimalType)
    )
  )
}
