// Stand-in for Glide's media store model loader factory.
package mediastore

import android.content.Context

class MediaStoreFactory(val context: Context, val dataClass: Class<*>)
