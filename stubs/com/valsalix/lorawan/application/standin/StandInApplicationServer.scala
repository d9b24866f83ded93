// Stand-in for the LoRaWAN application server and its OAuth2 token endpoint, a host that this
// library only talks to: a plain server on 127.0.0.1 that lets ApplicationClient run here.
package com.valsalix.lorawan.application.standin

import java.time.Instant
import java.util.UUID
import java.util.concurrent.{ ConcurrentHashMap, ConcurrentLinkedQueue }

import akka.actor.ActorSystem
import akka.http.scaladsl.Http
import akka.http.scaladsl.marshalling.sse.EventStreamMarshalling._
import akka.http.scaladsl.model.StatusCodes
import akka.http.scaladsl.model.headers.BasicHttpCredentials
import akka.http.scaladsl.model.sse.ServerSentEvent
import akka.http.scaladsl.server.Directives._
import akka.http.scaladsl.server.Route
import akka.http.scaladsl.server.directives.Credentials
import akka.stream.OverflowStrategy
import akka.stream.scaladsl.{ Source, SourceQueueWithComplete }
import com.typesafe.config.{ Config, ConfigFactory }
import com.valsalix.authorization.{ Authorized, Error }
import com.valsalix.lorawan.DevEui
import com.valsalix.lorawan.application.{ AppId, DownlinkPacket, EndDevice, UplinkPacket }
import de.heikoseeberger.akkahttpcirce.ErrorAccumulatingCirceSupport._
import io.circe.generic.extras.Configuration
import io.circe.generic.extras.auto._
import io.circe.syntax._

import scala.collection.JavaConverters._
import scala.concurrent.Future
import scala.concurrent.duration._

object StandInApplicationServer {
  /** Settings from stand-in.conf beside this file; a first argument overrides its port. */
  def main(args: Array[String]): Unit = {
    val config = ConfigFactory.parseResources(getClass, "stand-in.conf").resolve()
    implicit val system: ActorSystem = ActorSystem("stand-in-application-server")
    import system.dispatcher
    val port = args.headOption.fold(config.getInt("port"))(_.toInt)
    new StandInApplicationServer(config).bind(port).foreach { binding =>
      println(s"Stand-in application server listening on http://${binding.localAddress.getHostString}:$port")
    }
  }
}

class StandInApplicationServer(config: Config)(implicit system: ActorSystem) {
  import system.dispatcher

  private implicit val circeConfiguration: Configuration =
    Configuration.default.withSnakeCaseMemberNames.withDefaults

  private val clientId = config.getString("client.id")
  private val clientSecret = config.getString("client.secret")
  private val endDevices = config.getConfigList("end-devices").asScala.map { endDevice =>
    EndDevice(DevEui(endDevice.getString("dev-eui")), AppId(endDevice.getString("app-id")))
  }
  private val issuedTokens = ConcurrentHashMap.newKeySet[String]()
  private val uplinkPackets = new ConcurrentLinkedQueue[UplinkPacket]
  private val subscribers = new ConcurrentHashMap[SourceQueueWithComplete[UplinkPacket], UplinkPacket => Boolean]

  val downlinkPackets = new ConcurrentLinkedQueue[DownlinkPacket]

  /** Live uplink subscribers now connected. */
  def subscriberCount: Int = subscribers.size

  /** Stores an uplink, as the network side delivers it, and pushes it to the live subscribers that want it. */
  def publish(uplinkPacket: UplinkPacket): Unit = {
    uplinkPackets.add(uplinkPacket)
    subscribers.forEach((queue, wanted) => if (wanted(uplinkPacket)) queue.offer(uplinkPacket))
  }

  def bind(port: Int): Future[Http.ServerBinding] = Http().newServerAt("127.0.0.1", port).bind(route)

  private val route: Route = concat(
    (path("oauth2" / "token") & post & formField("grant_type") & extractCredentials) {
      case ("client_credentials", Some(BasicHttpCredentials(`clientId`, `clientSecret`))) =>
        val accessToken = UUID.randomUUID.toString
        issuedTokens.add(accessToken)
        complete(Authorized(accessToken, "bearer", Some(3600L), None, None))
      case _ =>
        complete(StatusCodes.Unauthorized -> Error("invalid_client", "Unknown client, wrong secret or grant type"))
    },
    authenticateOAuth2("stand-in", {
      case Credentials.Provided(token) if issuedTokens.contains(token) => Some(token)
      case _                                                           => None
    }) { _ =>
      concat(
        (post & path("uplink-packets") & entity(as[UplinkPacket])) { uplinkPacket =>
          publish(uplinkPacket)
          complete(StatusCodes.Accepted)
        },
        (get & path("uplink-packets" / "applications" / Segment)) { appId =>
          val devEuis = endDevices.filter(_.appId == AppId(appId)).map(_.devEui).toSet
          live(uplinkPacket => devEuis(uplinkPacket.devEui))
        },
        (get & path("uplink-packets" / "end-devices" / Segment)) { devEui =>
          live(_.devEui == DevEui(devEui))
        },
        (get & path("end-devices" / Segment / "uplink-packets") & parameters("from_time", "until_time".optional)) {
          (devEui, fromTime, untilTime) =>
            val from = Instant.parse(fromTime)
            val until = untilTime.map(Instant.parse)
            complete(uplinkPackets.asScala.toList.filter { uplinkPacket =>
              uplinkPacket.devEui == DevEui(devEui) && !uplinkPacket.recvTime.isBefore(from) &&
              until.forall(uplinkPacket.recvTime.isBefore)
            })
        },
        (post & path("downlink-packets") & entity(as[DownlinkPacket])) { downlinkPacket =>
          downlinkPackets.add(downlinkPacket)
          println(s"Downlink packet: ${downlinkPacket.asJson.noSpaces}")
          complete(StatusCodes.Accepted)
        }
      )
    }
  )

  // The uplinks posted from now on that are wanted, one JSON event each.
  private def live(wanted: UplinkPacket => Boolean): Route = {
    val (queue, source) = Source.queue[UplinkPacket](256, OverflowStrategy.dropHead).preMaterialize()
    subscribers.put(queue, wanted)
    complete(
      source
        .watchTermination()((_, done) => done.onComplete(_ => subscribers.remove(queue)))
        .map(uplinkPacket => ServerSentEvent(uplinkPacket.asJson.noSpaces))
        .keepAlive(10.seconds, () => ServerSentEvent.heartbeat)
    )
  }
}
