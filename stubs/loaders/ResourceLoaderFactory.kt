// Stand-in for Glide's resource model loader factories and bitmap drawable transcoder.
package loaders

import android.content.res.Resources

class ResourceLoaderFactory(val resources: Resources, val kind: Int)
