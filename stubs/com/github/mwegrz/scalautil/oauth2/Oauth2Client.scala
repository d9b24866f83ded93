// Stand-in for the scala-util library (com.github.mwegrz.scalautil), which no registry serves:
// only the members that this project calls.
package com.github.mwegrz.scalautil.oauth2

import akka.actor.ActorSystem
import akka.http.scaladsl.Http
import akka.http.scaladsl.model.{ FormData, HttpMethods, HttpRequest, Uri }
import akka.http.scaladsl.model.headers.{ Authorization, BasicHttpCredentials }
import akka.http.scaladsl.unmarshalling.Unmarshal
import akka.stream.Materializer
import com.typesafe.config.Config
import io.circe.Decoder
import io.circe.parser.decode

import scala.concurrent.{ ExecutionContext, Future }

object Oauth2Client {
  final case class Token(accessToken: String, tokenType: String, expiresIn: Option[Long])

  private implicit val tokenDecoder: Decoder[Token] =
    Decoder.forProduct3("access_token", "token_type", "expires_in")(Token.apply)

  /** Reads token-uri, client-id and client-secret. */
  def apply(config: Config)(implicit actorSystem: ActorSystem,
                            materializer: Materializer,
                            executionContext: ExecutionContext): Oauth2Client =
    new Oauth2Client(Uri(config.getString("token-uri")),
                     config.getString("client-id"),
                     config.getString("client-secret"))
}

/** OAuth2 client-credentials grant: each call asks the token endpoint for a token. */
class Oauth2Client(tokenUri: Uri, clientId: String, clientSecret: String)(implicit actorSystem: ActorSystem,
                                                                          materializer: Materializer,
                                                                          executionContext: ExecutionContext) {
  import Oauth2Client._

  def retrieveToken(): Future[Token] = {
    val request = HttpRequest(
      method = HttpMethods.POST,
      uri = tokenUri,
      headers = List(Authorization(BasicHttpCredentials(clientId, clientSecret))),
      entity = FormData("grant_type" -> "client_credentials").toEntity
    )
    for {
      response <- Http().singleRequest(request)
      body <- Unmarshal(response.entity).to[String]
      token <- if (response.status.isSuccess) Future.fromTry(decode[Token](body).toTry)
              else Future.failed(new IllegalStateException(s"Token request failed: ${response.status} $body"))
    } yield token
  }
}
