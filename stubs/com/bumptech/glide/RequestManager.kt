// Stand-in for Glide's request manager for one context.
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap

class RequestManager(val context: Context) { fun asBitmap() = RequestBuilder<Bitmap>(context) }
