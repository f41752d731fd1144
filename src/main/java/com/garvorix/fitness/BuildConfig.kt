/*
 * FLAVOR is a compile-time constant, so code reading it gets the value inlined.
 */
package com.garvorix.fitness

/** What the build knows of itself: this is the china flavor. */
object BuildConfig {
    const val FLAVOR = "china"
}
