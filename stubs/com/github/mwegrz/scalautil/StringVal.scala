// Stand-in for the scala-util library (com.github.mwegrz.scalautil), which no registry serves:
// only the members that this project calls.
package com.github.mwegrz.scalautil

/** Marks an id type whose one field is a String; the Avro codecs in avro4s.codecs write it as that plain string. */
trait StringVal
