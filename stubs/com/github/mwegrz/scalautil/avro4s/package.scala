// Stand-in for the scala-util library (com.github.mwegrz.scalautil), which no registry serves:
// only the members that this project calls.
package com.github.mwegrz.scalautil

import com.sksamuel.avro4s.{ FromValue, ToSchema, ToValue }
import org.apache.avro.Schema

package object avro4s {
  def createToSchema[A](avroSchema: Schema): ToSchema[A] = new ToSchema[A] {
    override protected val schema: Schema = avroSchema
  }

  def createToValue[A](f: A => Any): ToValue[A] = new ToValue[A] {
    override def apply(value: A): Any = f(value)
  }

  def createFromValue[A](f: (Any, Schema.Field) => A): FromValue[A] = new FromValue[A] {
    override def apply(value: Any, field: Schema.Field): A = f(value, field)
  }
}
