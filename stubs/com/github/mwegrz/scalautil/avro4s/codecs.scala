// Stand-in for the scala-util library (com.github.mwegrz.scalautil), which no registry serves:
// only the members that this project calls.
package com.github.mwegrz.scalautil.avro4s

import java.time.{ Duration, Instant }

import _root_.akka.http.scaladsl.model.Uri
import com.github.mwegrz.scalautil.StringVal
import com.sksamuel.avro4s.{ FromValue, ToSchema, ToValue }
import org.apache.avro.Schema
import shapeless.{ ::, Generic, HNil }
import shapeless.ops.hlist.IsHCons

import scala.collection.JavaConverters._

/** Avro codecs that avro4s 1.9 lacks, for the types that the serialized models hold. */
object codecs {
  private def stringSchema[A]: ToSchema[A] = createToSchema(Schema.create(Schema.Type.STRING))

  private def string[A](f: String => A): FromValue[A] = createFromValue((value, _) => f(value.toString))

  // A StringVal is written as its one String field, whatever that field is named.
  implicit def stringValToSchema[A <: StringVal](implicit gen: Generic.Aux[A, String :: HNil]): ToSchema[A] =
    stringSchema
  implicit def stringValToValue[A <: StringVal](implicit gen: Generic.Aux[A, String :: HNil]): ToValue[A] =
    createToValue(a => gen.to(a).head)
  implicit def stringValFromValue[A <: StringVal](implicit gen: Generic.Aux[A, String :: HNil]): FromValue[A] =
    string(s => gen.from(s :: HNil))

  // A value class is written as its one field. IsHCons finds that field's type, which a
  // Generic.Aux[A, V :: HNil] with an unknown V does not.
  implicit def valueClassToSchema[A <: AnyVal, R <: shapeless.HList, V](implicit gen: Generic.Aux[A, R],
                                                                       hcons: IsHCons.Aux[R, V, HNil],
                                                                       toSchema: ToSchema[V]): ToSchema[A] =
    createToSchema(toSchema())
  implicit def valueClassToValue[A <: AnyVal, R <: shapeless.HList, V](implicit gen: Generic.Aux[A, R],
                                                                      hcons: IsHCons.Aux[R, V, HNil],
                                                                      toValue: ToValue[V]): ToValue[A] =
    createToValue(a => toValue(hcons.head(gen.to(a))))
  implicit def valueClassFromValue[A <: AnyVal, R <: shapeless.HList, V](implicit gen: Generic.Aux[A, R],
                                                                        hcons: IsHCons.Aux[R, V, HNil],
                                                                        fromValue: FromValue[V]): FromValue[A] =
    createFromValue((value, field) => gen.from(hcons.cons(fromValue(value, field), HNil)))

  // A map with StringVal keys is an Avro map, keyed by the keys' strings.
  implicit def stringValMapToSchema[K <: StringVal, V](implicit toSchema: ToSchema[V]): ToSchema[Map[K, V]] =
    createToSchema(Schema.createMap(toSchema()))
  implicit def stringValMapToValue[K <: StringVal, V](implicit key: ToValue[K], toValue: ToValue[V]): ToValue[Map[K, V]] =
    createToValue(_.map { case (k, v) => key(k).toString -> toValue(v) }.asJava)
  implicit def stringValMapFromValue[K <: StringVal, V](implicit key: FromValue[K],
                                                        fromValue: FromValue[V]): FromValue[Map[K, V]] =
    createFromValue { (value, field) =>
      value.asInstanceOf[java.util.Map[_, _]].asScala.map { case (k, v) => key(k, field) -> fromValue(v, field) }.toMap
    }

  // Instants and durations are their ISO-8601 text, which keeps every digit.
  implicit val instantToSchema: ToSchema[Instant] = stringSchema
  implicit val instantToValue: ToValue[Instant] = createToValue(_.toString)
  implicit val instantFromValue: FromValue[Instant] = string(Instant.parse)

  implicit val durationToSchema: ToSchema[Duration] = stringSchema
  implicit val durationToValue: ToValue[Duration] = createToValue(_.toString)
  implicit val durationFromValue: FromValue[Duration] = string(Duration.parse)

  implicit val uriToSchema: ToSchema[Uri] = stringSchema
  implicit val uriToValue: ToValue[Uri] = createToValue(_.toString)
  implicit val uriFromValue: FromValue[Uri] = string(Uri(_))
}
