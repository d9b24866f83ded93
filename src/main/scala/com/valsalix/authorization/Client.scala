/*
 * Models a registered client (identifier, name, allowed redirect URIs, salted hashed secret,
 * access-token lifetime) and gives it an Akka serializer that writes Client values through Avro.
 */
package com.valsalix.authorization

import java.time.Duration

import akka.http.scaladsl.model.Uri
import com.github.mwegrz.scalautil.akka.http.server.directives.SecurityDirectives.SaltAndHashedSecret
import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer
import com.github.mwegrz.scalautil.avro4s.codecs._

/**
 * The companion holds only the serializer class, reachable as Client.AkkaSerializer.
 */
object Client {
  /**
   * Both numeric arguments go unchanged to ResourceAvroSerializer.
   */
  class AkkaSerializer extends ResourceAvroSerializer[Client](43, 1)
}

/**
 * accessTokenExpireIn defaults to 86400 seconds, which is 24 hours; salt and hashedSecret
 * implement the members required by SaltAndHashedSecret.
 */
final case class Client(id: ClientId,
                        name: String,
                        redirectUris: Set[Uri],
                        override val salt: String,
                        override val hashedSecret: String,
                        accessTokenExpireIn: Duration = Duration.ofSeconds(86400))
    extends SaltAndHashedSecret
