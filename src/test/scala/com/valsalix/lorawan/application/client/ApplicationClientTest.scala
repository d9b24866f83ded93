package com.valsalix.lorawan.application.client

import java.time.Instant

import akka.actor.ActorSystem
import akka.http.scaladsl.Http
import akka.stream.ActorMaterializer
import akka.stream.scaladsl.{ Sink, Source }
import com.github.mwegrz.scalautil.oauth2.Oauth2Client
import com.typesafe.config.ConfigFactory
import com.valsalix.lorawan._
import com.valsalix.lorawan.application.{ AppId, DownlinkPacket, UplinkPacket }
import com.valsalix.lorawan.application.standin.StandInApplicationServer
import org.junit.Assert._
import org.junit.{ After, Before, Test }
import scodec.bits._

import scala.collection.JavaConverters._
import scala.concurrent.{ Await, ExecutionContext, Future }
import scala.concurrent.duration._

class ApplicationClientTest {
  private implicit var actorSystem: ActorSystem = _
  private implicit var actorMaterializer: ActorMaterializer = _
  private implicit var executionContext: ExecutionContext = _
  private var standIn: StandInApplicationServer = _
  private implicit var oauth2Client: Oauth2Client = _
  private var baseUri: String = _
  private var client: ApplicationClient = _

  private val device1 = DevEui("0000000000000001")
  private val device2 = DevEui("0000000000000002")
  private val otherAppDevice = DevEui("0000000000000003")
  private val t0 = Instant.parse("2026-12-14T10:00:00Z")

  @Before def start(): Unit = {
    actorSystem = ActorSystem("application-client-test")
    actorMaterializer = ActorMaterializer()
    executionContext = actorSystem.dispatcher
    // Two devices belong to "app" and one to "other-app", so filtering by application can be seen
    // to drop a packet.
    standIn = new StandInApplicationServer(ConfigFactory.parseString(
      s"""client { id = "test-client", secret = "test-secret" }
         |end-devices = [
         |  { dev-eui = "$device1", app-id = "app" }, { dev-eui = "$device2", app-id = "app" }
         |  { dev-eui = "$otherAppDevice", app-id = "other-app" }
         |]""".stripMargin))
    // Port 0 lets the OS choose a free port, which is then read back from the binding to build
    // every URI.
    baseUri = s"http://127.0.0.1:${await(standIn.bind(0)).localAddress.getPort}"
    oauth2Client = Oauth2Client(ConfigFactory.parseString(
      s"""token-uri = "$baseUri/oauth2/token", client-id = "test-client", client-secret = "test-secret""""))
    // downlink-packet-enqueue-parallelism comes from the reference config.
    client = ApplicationClient(ConfigFactory.parseString(s"""base-uri = "$baseUri""""))
  }

  @After def stop(): Unit = {
    // Connection pools are closed before the actor system so no open connections are left when it
    // stops.
    await(Http().shutdownAllConnectionPools())
    await(actorSystem.terminate())
  }

  private def await[A](future: Future[A]): A = Await.result(future, 20.seconds)

  /**
   * Polls the condition every 20 ms and fails with "timed out" once 10 seconds have passed.
   */
  private def eventually(condition: => Boolean): Unit = {
    val deadline = 10.seconds.fromNow
    while (!condition) {
      assertTrue("timed out", deadline.hasTimeLeft)
      Thread.sleep(20)
    }
  }

  /**
   * The same arguments always build an equal packet, so expected values can be rebuilt rather than
   * kept.
   */
  private def uplink(devEui: DevEui, recvTime: Instant = t0) =
    UplinkPacket(devEui, recvTime, Some(FPort(1)), FCnt(1), ack = false, adr = true, DataRate(5),
      Frequency(BigDecimal("868.1")), Some(Seq(UplinkPacket.GwInfo(GwEui.zero, Rssi(-40f), Snr(9.5f)))),
      Some(FrmPayload(hex"0102")))

  private def downlink = DownlinkPacket(device1, FPort(2), confirmed = true, FrmPayload(hex"ff"), Some(Token("abcd")))

  @Test def liveUplinksOfAnApplicationArriveInOrder(): Unit = {
    val received = client.receiveLiveUplinkPacketsFromApplication(AppId("app")).take(2).runWith(Sink.seq)
    eventually(standIn.subscriberCount == 1)
    val (first, second) = (uplink(device1), uplink(device2, t0.plusSeconds(1)))
    // The other application's packet sits between the two wanted ones; only first and second may
    // arrive, and in that order.
    Seq(first, uplink(otherAppDevice), second).foreach(standIn.publish)
    assertEquals(Seq(first, second), await(received))
  }

  @Test def liveUplinksOfAnEndDevice(): Unit = {
    val received = client.receiveLiveUplinkPacketsFromEndDevice(device2).take(1).runWith(Sink.seq)
    eventually(standIn.subscriberCount == 1)
    Seq(uplink(device1), uplink(device2)).foreach(standIn.publish)
    assertEquals(Seq(uplink(device2)), await(received))
  }

  @Test def storedUplinksInAWindow(): Unit = {
    // Storage does not need a subscriber, so publishing happens before the query.
    Seq(t0, t0.plusSeconds(60), t0.plusSeconds(120)).foreach(time => standIn.publish(uplink(device1, time)))
    standIn.publish(uplink(device2, t0.plusSeconds(60)))
    // With from t0+30 and until t0+120, t0 is too early and t0+120 is excluded, because the end is
    // exclusive; device2's packet is filtered out by device, which leaves only t0+60.
    val stored = client.retrieveUplinkPacketsByEndDevice(device1, t0.plusSeconds(30), Some(t0.plusSeconds(120)))
    assertEquals(List(uplink(device1, t0.plusSeconds(60))), await(stored))
  }

  @Test def downlinkReachesTheServer(): Unit = {
    await(client.sendDownlinkPacketToEndDevice(downlink))
    assertEquals(List(downlink), standIn.downlinkPackets.asScala.toList)
  }

  @Test def downlinkRejectedByTheServerFails(): Unit = {
    val wrongPathClient = ApplicationClient(ConfigFactory.parseString(s"""base-uri = "$baseUri/missing""""))
    // Await.ready does not rethrow, so the failed result can be inspected.
    assertTrue(Await.ready(wrongPathClient.sendDownlinkPacketToEndDevice(downlink), 20.seconds).value.get.isFailure)
    assertTrue(standIn.downlinkPackets.isEmpty)
  }

  @Test def packetFlowSendsDownlinksAndEmitsUplinks(): Unit = {
    // Source.maybe keeps the downlink side open after the single packet, and Sink.head completes
    // with the first uplink.
    val received = (Source.single(downlink) ++ Source.maybe[DownlinkPacket])
      .via(client.createPacketFlow(Set(AppId("app"))))
      .runWith(Sink.head)
    eventually(standIn.subscriberCount == 1)
    standIn.publish(uplink(device1))
    assertEquals(uplink(device1), await(received))
    // The downlink is sent asynchronously inside the flow, so it is polled for rather than checked
    // once.
    eventually(standIn.downlinkPackets.contains(downlink))
  }
}
