/*
 * Groups a latitude, longitude and altitude into one immutable geographic point.
 */
package com.valsalix.lorawan

final case class Position(lat: Latitude, long: Longitude, alt: Altitude)
