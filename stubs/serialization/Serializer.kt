// Stand-in for kotlinx.serialization's serializer and its descriptor.
package serialization

interface Serializer<T> {
    val descriptor: Descriptor
    class Descriptor(val isNullable: Boolean)
}
