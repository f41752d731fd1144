// Stand-in for Glide's entry point: its pools and context, and a request manager per context.
package com.bumptech.glide

import android.content.Context

class Glide(val glideContext: GlideContext, val bitmapPool: Any?, val arrayPool: Any?) {
    companion object { @JvmStatic fun with(context: Context) = RequestManager(context) }
}
