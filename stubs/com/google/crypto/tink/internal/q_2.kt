// Stand-in for a shrunk holder of the player's event sink.
package com.google.crypto.tink.internal

class q_2(@JvmField val g: Any?)
