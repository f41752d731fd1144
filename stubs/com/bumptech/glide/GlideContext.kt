// Stand-in for Glide's context: the application context and the experiments.
package com.bumptech.glide

import android.content.Context

class GlideContext(val applicationContext: Context, val experiments: GlideExperiments)
