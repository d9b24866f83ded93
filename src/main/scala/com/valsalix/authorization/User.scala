/*
 * Holds a user's identity and salted, hashed credential for the security directives, and an Akka
 * serializer that encodes users with Avro.
 */
package com.valsalix.authorization

import java.time.Duration

import com.github.mwegrz.scalautil.akka.http.server.directives.SecurityDirectives.SaltAndHashedSecret
import com.github.mwegrz.scalautil.akka.serialization.ResourceAvroSerializer
import com.github.mwegrz.scalautil.avro4s.codecs._

object User {
  class AkkaSerializer extends ResourceAvroSerializer[User](45, 1)
}

/**
 * When not given, accessTokenExpireIn is 86400 seconds, which is 24 hours.
 */
final case class User(id: UserId,
                      name: String,
                      email: String,
                      salt: String,
                      hashedSecret: String,
                      accessTokenExpireIn: Duration = Duration.ofSeconds(86400))
    extends SaltAndHashedSecret
