package com.google.android.gms.internal.play_billing

import android.net.Uri
import androidx.compose.ui.node.LayoutNode
import app.semantics.TranslationNode
import java.io.InputStream

/** The app's shrunk helpers: owned links, semantics nodes and streams. */
object AppHelpers {
    /** Whether link is one the app owns: https://garvorix.com/..., as the manifest's VIEW filter says. */
    @JvmStatic
    fun isOwnedLink(link: Uri?): Boolean = link?.scheme == "https" && link.host == "garvorix.com"

    /** The semantics node of [layoutNode]. */
    @JvmStatic
    fun semanticsNode(layoutNode: LayoutNode, mergingEnabled: Boolean) = TranslationNode(layoutNode, mergingEnabled)

    /** Everything left in [stream], read to its end. */
    @JvmStatic
    fun readFully(stream: InputStream): ByteArray = stream.readBytes()
}
