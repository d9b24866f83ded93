// Stand-in for the scala-util library (com.github.mwegrz.scalautil), which no registry serves:
// only the members that this project calls.
package com.github.mwegrz

import com.typesafe.config.{ Config, ConfigFactory }

package object scalautil {
  implicit class ConfigOps(config: Config) {

    /** This config, falling back to the reference config (reference.conf) at `path`. */
    def withReferenceDefaults(path: String): Config =
      config.withFallback(ConfigFactory.defaultReference().getConfig(path))
  }
}
