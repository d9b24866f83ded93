// Stand-in for the scala-util library (com.github.mwegrz.scalautil), which no registry serves:
// only the members that this project calls.
package com.github.mwegrz.scalautil.akka.serialization

import java.io.ByteArrayOutputStream

import _root_.akka.serialization.SerializerWithStringManifest
import com.sksamuel.avro4s.{ AvroInputStream, AvroOutputStream, FromRecord, SchemaFor, ToRecord }

/** Akka serializer of T as Avro binary: its identifier is `id` and its manifest `version`. */
class ResourceAvroSerializer[T](id: Int, version: Int)(implicit schemaFor: SchemaFor[T],
                                                        toRecord: ToRecord[T],
                                                        fromRecord: FromRecord[T])
    extends SerializerWithStringManifest {
  override def identifier: Int = id

  override def manifest(o: AnyRef): String = version.toString

  override def toBinary(o: AnyRef): Array[Byte] = {
    val bytes = new ByteArrayOutputStream
    val output = AvroOutputStream.binary[T](bytes)
    output.write(o.asInstanceOf[T])
    output.close()
    bytes.toByteArray
  }

  override def fromBinary(bytes: Array[Byte], manifest: String): AnyRef = {
    require(manifest == version.toString, s"Unknown manifest $manifest, expected $version")
    val input = AvroInputStream.binary[T](bytes)
    try input.iterator.next().asInstanceOf[AnyRef]
    finally input.close()
  }
}
