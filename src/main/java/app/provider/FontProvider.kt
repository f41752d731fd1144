/*
 * Asks the package manager for content providers that answer the emoji-font intent and picks the
 * first one installed as a system app; findFontRequest returns null when there is none. The chosen
 * authority goes into a FontMetadataLoader, whose executor still has to be set before it loads.
 */
package app.provider

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import app.font.FontMetadataLoader

/** Finds the system app that provides the emoji font. */
object FontProvider {
    fun findFontRequest(context: Context): FontRequest? {
        val provider = context.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .mapNotNull { it.providerInfo }
            .firstOrNull { (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 } ?: return null
        return FontRequest(FontMetadataLoader(context, provider.authority))
    }
}

class FontRequest(val loader: FontMetadataLoader)
