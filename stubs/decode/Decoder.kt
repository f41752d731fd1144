// Stand-in for Glide's resource decoder type.
package decode

interface Decoder<in T, out R>
