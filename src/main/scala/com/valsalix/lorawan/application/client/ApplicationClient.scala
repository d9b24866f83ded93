/*
 * This is a client for a LoRaWAN application server. It streams live uplink packets as server-sent
 * events, fetches stored uplinks for one end device, and posts downlink packets. Before each
 * request it gets an OAuth2 access token from the implicit Oauth2Client and sends it as a bearer
 * header. createPacketFlow joins both directions: downlinks go into parallel POSTs, and live
 * uplinks from several applications are merged into one stream. JSON codecs come from circe
 * generic derivation, using the configuration held in the companion object.
 */
package com.valsalix.lorawan.application.client

import java.time.Instant
import akka.NotUsed
import akka.actor.ActorSystem
import akka.http.scaladsl.Http
import akka.http.scaladsl.marshalling.Marshal
import akka.http.scaladsl.model._
import akka.http.scaladsl.model.headers.{ Authorization, OAuth2BearerToken }
import akka.http.scaladsl.settings.ConnectionPoolSettings
import akka.stream.ActorMaterializer
import akka.stream.alpakka.sse.scaladsl.EventSource
import akka.stream.scaladsl.{ Flow, Sink, Source }
import com.github.mwegrz.scalautil.ConfigOps
import com.github.mwegrz.scalautil.oauth2.Oauth2Client
import com.valsalix.lorawan.DevEui
import com.valsalix.lorawan.application.{ AppId, DownlinkPacket, UplinkPacket }
import com.typesafe.config.Config
import io.circe.generic.extras.Configuration
import io.circe.parser.parse
import scala.concurrent.{ ExecutionContext, Future }

object ApplicationClient {
  def apply(config: Config)(implicit actorSystem: ActorSystem,
                            actorMaterializer: ActorMaterializer,
                            executionContext: ExecutionContext,
                            oauth2Client: Oauth2Client): ApplicationClient = {
    // The settings read below are looked up through the config that the ConfigOps defaults call
    // returns for the valsalix.lorawan.application-client path.
    new ApplicationClient(config.withReferenceDefaults("valsalix.lorawan.application-client"))
  }

  /**
   * JSON field names are snake_case, and a missing field takes the case class's default value
   * where one exists.
   */
  private implicit val circeConfiguration = Configuration.default.withSnakeCaseMemberNames.withDefaults
}

class ApplicationClient private (config: Config)(
    implicit actorSystem: ActorSystem,
    actorMaterializer: ActorMaterializer,
    executionContext: ExecutionContext,
    oauthClient: Oauth2Client
) {
  import ApplicationClient.circeConfiguration
  import io.circe.generic.extras.auto._
  import akka.http.scaladsl.unmarshalling.Unmarshal
  import de.heikoseeberger.akkahttpcirce.ErrorAccumulatingCirceSupport._

  private val baseUri = Uri(config.getString("base-uri"))
  /**
   * This is the most downlink POSTs createPacketFlow keeps in flight at once.
   */
  private val downlinkPacketEnqueueParallelism = config.getInt("downlink-packet-enqueue-parallelism")
  private val http = Http()
  private val connectionPoolSettings = ConnectionPoolSettings(actorSystem)

  def receiveLiveUplinkPacketsFromApplication(appId: AppId): Source[UplinkPacket, NotUsed] = {
    val uri = baseUri.copy(path = baseUri.path / "uplink-packets" / "applications" / appId.toString)
    receiveUplinkPackets(uri)

  }

  def receiveLiveUplinkPacketsFromEndDevice(devEui: DevEui): Source[UplinkPacket, NotUsed] = {
    val uri = baseUri.copy(path = baseUri.path / "uplink-packets" / "end-devices" / devEui.toString)
    receiveUplinkPackets(uri)
  }

  def retrieveUplinkPacketsByEndDevice(devEui: DevEui,
                                       fromTime: Instant,
                                       untilTime: Option[Instant] = None): Future[List[UplinkPacket]] = {
    val uri =
      // Instants render in ISO-8601 form, and until_time is added only when it is given.
      baseUri.copy(path = baseUri.path / "end-devices" / devEui.hex / "uplink-packets",
                   rawQueryString =
                     Some(s"from_time=$fromTime" + untilTime.map(t => s"&until_time=$t").getOrElse("")))

    for {
      accessToken <- retrieveAccessToken
      request = HttpRequest(uri = uri, headers = List(Authorization(OAuth2BearerToken(accessToken))))
      response <- http.singleRequest(request, settings = connectionPoolSettings)
      // The response status is not checked here, so the future fails only if the body does not
      // decode as a list of packets.
      entity <- Unmarshal(response).to[List[UplinkPacket]]
    } yield entity
  }

  def sendDownlinkPacketToEndDevice(downlinkPacket: DownlinkPacket): Future[Unit] = {
    val uri = baseUri.copy(path = baseUri.path / "downlink-packets")

    for {
      accessToken <- retrieveAccessToken
      entity <- Marshal(downlinkPacket).to[RequestEntity]
      request = HttpRequest(method = HttpMethods.POST, uri = uri, entity = entity)
        .withHeaders(Authorization(OAuth2BearerToken(accessToken)))
      response <- http.singleRequest(request)
      // The entity is drained before the status test so that the connection is released even when
      // the server rejects the packet.
      _ <- response.discardEntityBytes().future
      _ <- if (response.status.isSuccess) Future.unit
           else Future.failed(new RuntimeException(s"Downlink packet rejected with status ${response.status}"))
    } yield ()
  }

  def createPacketFlow(appIds: Set[AppId]): Flow[DownlinkPacket, UplinkPacket, NotUsed] = {
    val sink = Flow[DownlinkPacket]
      .mapAsync(downlinkPacketEnqueueParallelism) { downlinkPacket =>
        sendDownlinkPacketToEndDevice(downlinkPacket)
      }
      .to(Sink.ignore)

    // Each application adds one merged SSE stream. For an empty set the result is Source.empty,
    // which completes at once, and through the coupling that also ends the sink.
    val source = appIds.foldLeft(Source.empty[UplinkPacket])(
      (accSource, appId) => accSource.merge(receiveLiveUplinkPacketsFromApplication(appId))
    )

    // Because the flow is coupled, completion or cancellation on either side tears down the other.
    Flow.fromSinkAndSourceCoupled(sink, source)
  }

  private def receiveUplinkPackets(uri: Uri): Source[UplinkPacket, NotUsed] = {
    // Every (re)connection of the event source is authorized with a freshly retrieved access token
    def send(request: HttpRequest): Future[HttpResponse] = {
      for {
        accessToken <- retrieveAccessToken
        response <- Http().singleRequest(request.withHeaders(Authorization(OAuth2BearerToken(accessToken))),
                                         settings = connectionPoolSettings)
      } yield response
    }

    // None means no last-event id on the first connection, and reconnects go through send, so each
    // gets a new token.
    EventSource(uri, send(_), None).map { sse =>
      // Any parse or decode error is thrown by get and fails the stream.
      parse(sse.data).toTry.map(_.as[UplinkPacket]).flatMap(_.toTry).get
    }
  }

  /**
   * Nothing is cached here, so each call asks the OAuth2 client again.
   */
  private def retrieveAccessToken: Future[String] = oauthClient.retrieveToken().map(_.accessToken)
}
