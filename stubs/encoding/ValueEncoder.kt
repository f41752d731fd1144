// Stand-in for kotlinx.serialization's Encoder.
package encoding

import serialization.Serializer

interface ValueEncoder {
    fun <T> encodeSerializableValue(serializer: Serializer<T>, value: T)
    fun encodeNull()
}
