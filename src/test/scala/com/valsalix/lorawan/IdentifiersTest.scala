/*
 * Checks that the hex identifier types convert to and from bytes in both byte orders, split into
 * their parts and rebuild from them, and refuse input of the wrong length. It also checks FCnt's
 * eight-byte form and arithmetic and Token's hex form.
 */
package com.valsalix.lorawan

import org.junit.Assert._
import org.junit.Test
import scodec.bits._

class IdentifiersTest {
  @Test def devAddrFromBytesInBothOrders(): Unit = {
    assertEquals(DevAddr("26011bda"), DevAddr.fromByteVector(hex"26011bda", ByteOrdering.BigEndian))
    // Little-endian input is the big-endian bytes reversed: da1b0126 read backwards is 26011bda.
    assertEquals(DevAddr("26011bda"), DevAddr.fromByteVector(hex"da1b0126", ByteOrdering.LittleEndian))
    assertEquals(hex"da1b0126", DevAddr("26011bda").toByteVector(ByteOrdering.LittleEndian))
  }

  @Test def devAddrAndNetIdSplitAndRebuild(): Unit = {
    val devAddr = DevAddr("26011bda")
    // The expected parts are 0x26 >> 1 = 0x13, and the low 25 bits, 0x26011bda & 0x01ffffff =
    // 0x00011bda.
    assertEquals(NwkId("13"), devAddr.nwkId)
    assertEquals(NwkAddr("00011bda"), devAddr.nwkAddr)
    assertEquals(devAddr, DevAddr(devAddr.nwkId, devAddr.nwkAddr))

    val netId = NetId("123456")
    // The expected parts are 0x123456 >> 7 = 0x2468, padded to six digits, and the low seven bits,
    // 0x56.
    assertEquals(NetworkOperatorId("002468"), netId.nwkOprId)
    assertEquals(NwkId("56"), netId.nwkId)
    assertEquals(netId, NetId(netId.nwkOprId, netId.nwkId))
  }

  @Test def wrongLengthsAreRefused(): Unit = {
    assertThrows(classOf[IllegalArgumentException], () => DevAddr.fromByteVector(hex"0102", ByteOrdering.BigEndian))
    assertThrows(classOf[IllegalArgumentException], () => DevAddr("123"))
    assertThrows(classOf[IllegalArgumentException], () => NetId.fromByteVector(hex"01", ByteOrdering.BigEndian))
    // Seven bytes are one short of an EUI's eight.
    assertThrows(classOf[IllegalArgumentException], () => DevEui(hex"01020304050607"))
  }

  @Test def euiFromLittleEndianBytesAndBack(): Unit = {
    val devEui = DevEui(hex"0102030405060708", ByteOrdering.LittleEndian)
    assertEquals(DevEui("0807060504030201"), devEui)
    assertEquals(hex"0102030405060708", devEui.toByteVector(ByteOrdering.LittleEndian))
    assertEquals(GwEui("0102030405060708"), GwEui(hex"0102030405060708"))
  }

  @Test def fCntAndToken(): Unit = {
    val fCnt = FCnt(258)
    // 258 is 0x0102, padded to eight bytes in big-endian order.
    assertEquals(hex"0000000000000102", fCnt.toByteVector(ByteOrdering.BigEndian))
    assertEquals(fCnt, FCnt.fromByteVector(fCnt.toByteVector(ByteOrdering.LittleEndian), ByteOrdering.LittleEndian))
    assertEquals(FCnt(259), fCnt.increment)
    assertEquals(FCnt(260), fCnt + FCnt(2))
    assertEquals(Token("abcd"), Token(hex"abcd"))
  }
}
