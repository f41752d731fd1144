// Stand-in for Glide's context-based model loader factories.
package contextfactory

import android.content.Context

class FlaggedContextFactory(val context: Context, val kind: Int, val flag: Boolean)
