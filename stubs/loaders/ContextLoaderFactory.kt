// Stand-in for Glide's context-based model loader factories.
package loaders

import android.content.Context

class ContextLoaderFactory(val context: Context, val kind: Int)
