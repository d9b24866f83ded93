/*
 * Wraps a single string in its own case class type, extending StringVal.
 */
package com.valsalix.lorawan

import com.github.mwegrz.scalautil.StringVal

final case class AsId(value: String) extends StringVal
