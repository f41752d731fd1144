package app.emoji

import android.content.Context

/** Loads the emoji font in the background for [context]. */
class ExecutorHolder(val context: Context)
