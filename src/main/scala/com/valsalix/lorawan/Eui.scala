/*
 * Wraps device, application, join and gateway EUIs as hex-string case classes that share one
 * trait. Each companion builds a value from eight bytes in a chosen byte order. The trait checks
 * the string length on construction and turns the text back into bytes. An implicit ordering sorts
 * each type by its hex text.
 */
package com.valsalix.lorawan

import com.github.mwegrz.scalautil.StringVal
import com.github.mwegrz.scalautil.scodec.RichByteVector
import scodec.bits.{ ByteOrdering, ByteVector }

/**
 * LoRaWAN EUI trait.
 */
sealed trait Eui extends StringVal {

  def hex: String

  // Runs on every construction; only the length is checked, so non-hex characters pass here and
  // fail later in toByteVector.
  require(
    hex.length == 16,
    s"EUI hexadecimal value length must be 16 but is ${hex.length}"
  )

  def toByteVector(ordering: ByteOrdering = ByteOrdering.BigEndian): ByteVector = {
    // fromValidHex throws IllegalArgumentException if hex holds non-hex characters.
    val bytes = ByteVector.fromValidHex(hex)
    ordering match {
      case ByteOrdering.BigEndian =>
        bytes
      // Little-endian reverses the bytes, so "0102030405060708" yields 08 07 06 05 04 03 02 01.
      case ByteOrdering.LittleEndian =>
        bytes.reverse
    }

  }

  /**
   * Prints the bare hex instead of the case-class form such as DevEui(...).
   */
  override def toString(): String = hex
}

/**
 * LoRaWAN device EUI case class.
 *
 * @param hex hexadecimal EUI value
 */
final case class DevEui(hex: String) extends Eui

/**
 * LoRaWAN device EUI factory.
 */
object DevEui {
  val zero = DevEui("0000000000000000")
  /**
   * Overloads the case-class apply so DevEui(bytes) works like fromByteVector.
   */
  def apply(bytes: ByteVector, ordering: ByteOrdering = ByteOrdering.BigEndian): DevEui =
    fromByteVector(bytes, ordering)

  def fromByteVector(bytes: ByteVector, ordering: ByteOrdering = ByteOrdering.BigEndian): DevEui = {
    // Rejects any size other than eight bytes with a device-specific message before any hex is
    // built.
    require(
      bytes.length == 8L,
      s"device EUI byte length must be 8 but is ${bytes.length}"
    )
    DevEui(bytes.toHex(ordering))
  }

  /**
   * Compares the hex strings as text, so "0A…" and "0a…" sort apart and are also unequal values.
   */
  implicit val ordering: Ordering[DevEui] = Ordering.by(_.hex)
}

/**
 * LoRaWAN application EUI case class.
 *
 * @param hex hexadecimal EUI value
 */
final case class AppEui(hex: String) extends Eui

/**
 * LoRaWAN application EUI factory.
 */
object AppEui {
  val zero = AppEui("0000000000000000")

  def apply(bytes: ByteVector, ordering: ByteOrdering = ByteOrdering.BigEndian): AppEui =
    fromByteVector(bytes, ordering)

  def fromByteVector(bytes: ByteVector, ordering: ByteOrdering = ByteOrdering.BigEndian): AppEui = {
    // Same eight-byte rule as DevEui, with an application-specific message.
    require(
      bytes.length == 8L,
      s"application EUI byte length must be 8 but is ${bytes.length}"
    )
    AppEui(bytes.toHex(ordering))
  }

  implicit val ordering: Ordering[AppEui] = Ordering.by(_.hex)
}

/**
 * LoRaWAN join EUI case class.
 *
 * @param hex hexadecimal EUI value
 */
final case class JoinEui(hex: String) extends Eui

/**
 * LoRaWAN join EUI factory.
 */
object JoinEui {
  val zero = JoinEui("0000000000000000")

  def apply(bytes: ByteVector, ordering: ByteOrdering = ByteOrdering.BigEndian): JoinEui =
    fromByteVector(bytes, ordering)

  def fromByteVector(bytes: ByteVector, ordering: ByteOrdering = ByteOrdering.BigEndian): JoinEui = {
    require(
      bytes.length == 8L,
      s"join EUI byte length must be 8 but is ${bytes.length}"
    )
    JoinEui(bytes.toHex(ordering))
  }

  implicit val ordering: Ordering[JoinEui] = Ordering.by(_.hex)
}

/**
 * LoRaWAN gateway EUI case class.
 *
 * @param hex hexadecimal EUI value
 */
final case class GwEui(hex: String) extends Eui

/**
 * LoRaWAN gateway EUI factory.
 */
object GwEui {
  val zero = GwEui("0000000000000000")

  def apply(bytes: ByteVector, ordering: ByteOrdering = ByteOrdering.BigEndian): GwEui =
    fromByteVector(bytes, ordering)

  /**
   * Same eight-byte rule, with a gateway-specific message.
   */
  def fromByteVector(bytes: ByteVector, ordering: ByteOrdering = ByteOrdering.BigEndian): GwEui = {
    require(
      bytes.length == 8L,
      s"gateway EUI byte length must be 8 but is ${bytes.length}"
    )
    GwEui(bytes.toHex(ordering))
  }

  implicit val ordering: Ordering[GwEui] = Ordering.by(_.hex)
}
