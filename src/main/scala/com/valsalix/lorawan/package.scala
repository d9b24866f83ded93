/*
 * Package-wide aliases: FullFCnt names FCnt, and Ip names a socket address.
 */
package com.valsalix

package object lorawan {
  type FullFCnt = com.valsalix.lorawan.FCnt
  val FullFCnt = com.valsalix.lorawan.FCnt

  type Ip = java.net.InetSocketAddress
}
