// Stand-in for the scala-util library (com.github.mwegrz.scalautil), which no registry serves:
// only the members that this project calls.
package com.github.mwegrz.scalautil.akka.http.server.directives

object SecurityDirectives {

  /** A party whose secret is kept only as a salt and the hash of the salted secret. */
  trait SaltAndHashedSecret {
    def salt: String
    def hashedSecret: String
  }
}
