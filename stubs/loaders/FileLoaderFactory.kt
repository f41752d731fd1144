// Stand-in for Glide's file model loader factory.
package loaders

class FileLoaderFactory(val opener: TaggedLoaderFactory)
