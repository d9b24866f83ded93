/*
 * Wraps a frame payload's raw bytes, rendered as a hex string for display and JSON, and stored in
 * Avro as a plain bytes field.
 */
package com.valsalix.lorawan

import java.nio.ByteBuffer

import io.circe.{Decoder, Encoder}
import com.sksamuel.avro4s.{FromValue, ToSchema, ToValue}
import org.apache.avro.Schema
import org.apache.avro.Schema.Type
import scodec.bits.ByteVector

final case class FrmPayload(value: ByteVector) {
  override def toString: String = value.toHex
}

object FrmPayload {
  val empty: FrmPayload = FrmPayload(ByteVector.empty)
  /**
   * Gives None when the text is not valid hex, such as a string containing 'g'.
   */
  def parse(hex: String): Option[FrmPayload] = ByteVector.fromHex(hex).map(FrmPayload.apply)
  implicit val circeEncoder: Encoder[FrmPayload] = Encoder.encodeString.contramap(_.toString)
  implicit val circeDecoder: Decoder[FrmPayload] = Decoder.decodeString.map { hex =>
    // An unparseable string throws out of the decode call instead of producing a circe
    // DecodingFailure.
    parse(hex).getOrElse(
      throw new IllegalArgumentException(s"Cannot parse frame payload: $hex"))
  }
  implicit val avro4sToSchema: ToSchema[FrmPayload] =
    com.github.mwegrz.scalautil.avro4s.createToSchema(Schema.create(Type.BYTES))
  implicit val avro4sToValue: ToValue[FrmPayload] = com.github.mwegrz.scalautil.avro4s.createToValue { obj =>
    ByteBuffer.wrap(obj.value.toArray)
  }
  implicit val avro4sFromValue: FromValue[FrmPayload] = com.github.mwegrz.scalautil.avro4s.createFromValue { (value, _) =>
    FrmPayload(ByteVector(value.asInstanceOf[ByteBuffer]))
  }
}
