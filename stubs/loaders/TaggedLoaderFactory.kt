// Stand-in for Glide's model loader factories and encoders (shrunk switch class), with the identity factory.
package loaders

class TaggedLoaderFactory(val kind: Int) { companion object { @JvmField val IDENTITY = TaggedLoaderFactory(0) } }
