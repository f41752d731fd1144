// Stand-in for Glide's content resolver model loader factories.
package loaders

import android.content.ContentResolver

class ResolverLoaderFactory(val resolver: ContentResolver, val kind: Int)
