/*
 * Parses the arguments, then layers example.conf over the default config and builds the actor
 * system, materializer, dispatcher and OAuth2 client as implicits before the ApplicationClient, so
 * each later step finds them in scope. Both network calls are awaited in turn, and the finally
 * block terminates the actor system whether they succeed, fail or time out.
 */
package com.valsalix.lorawan.application.example

import java.time.Instant

import akka.actor.ActorSystem
import akka.stream.ActorMaterializer
import akka.stream.scaladsl.Source
import com.github.mwegrz.scalautil.oauth2.Oauth2Client
import com.typesafe.config.ConfigFactory
import com.valsalix.lorawan.{ DevEui, FPort, FrmPayload }
import com.valsalix.lorawan.application.{ AppId, DownlinkPacket }
import com.valsalix.lorawan.application.client.ApplicationClient
import scodec.bits._

import scala.concurrent.{ Await, ExecutionContext }
import scala.concurrent.duration._

/**
 * Prints a device's stored uplinks, then sends it one downlink through the packet flow of its
 * application and prints that application's live uplinks until it has seen N of them.
 *
 * Arguments: application id, device EUI and, optionally, N (live-uplink-count in example.conf).
 */
object ApplicationClientExample {
  def main(args: Array[String]): Unit = {
    // Checked before the actor system exists, so bad arguments fail without leaving anything to
    // shut down.
    require(args.length >= 2, "arguments: <application id> <device EUI> [number of live uplinks]")
    val appId = AppId(args(0))
    val devEui = DevEui(args(1))
    // resolve() comes after withFallback, so substitutions in example.conf can point at keys of
    // the default config.
    val config = ConfigFactory.parseResources(getClass, "/example.conf").withFallback(ConfigFactory.load()).resolve()
    // With no third argument lift gives None and the configured count is used; "3" gives 3, and a
    // non-number throws NumberFormatException here.
    val liveUplinkCount = args.lift(2).fold(config.getInt("example.live-uplink-count"))(_.toInt)

    implicit val actorSystem: ActorSystem = ActorSystem("example", config)
    implicit val actorMaterializer: ActorMaterializer = ActorMaterializer()
    implicit val executionContext: ExecutionContext = actorSystem.dispatcher
    implicit val oauth2Client: Oauth2Client = Oauth2Client(config.getConfig("example.oauth2-client"))
    val applicationClient = ApplicationClient(config.getConfig("example.application-client"))

    try {
      // Instant.EPOCH as the start time asks for every stored uplink; after 30 seconds a
      // TimeoutException ends the program through the finally block.
      val stored = Await.result(applicationClient.retrieveUplinkPacketsByEndDevice(devEui, Instant.EPOCH), 30.seconds)
      println(s"${stored.size} stored uplink(s) of $devEui")
      stored.foreach(uplinkPacket => println(s"Stored uplink: $uplinkPacket"))

      val downlinkPacket = DownlinkPacket(devEui, FPort(1), confirmed = false, FrmPayload(hex"cafe"), None)
      println(s"Sending downlink: $downlinkPacket")
      println(s"Waiting for $liveUplinkCount live uplink(s) of $appId")
      // Source.maybe emits nothing and never completes here, so the downlink side stays open after
      // its one packet, and only take(liveUplinkCount) ends the stream.
      val done = (Source.single(downlinkPacket) ++ Source.maybe[DownlinkPacket])
        .via(applicationClient.createPacketFlow(Set(appId)))
        .take(liveUplinkCount)
        .runForeach(uplinkPacket => println(s"Live uplink: $uplinkPacket"))
      // With Duration.Inf, the program waits as long as fewer than the requested uplinks have
      // arrived.
      Await.result(done, Duration.Inf)
    } finally actorSystem.terminate()
  }
}
