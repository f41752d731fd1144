package app.platform

import android.content.Context
import android.net.Uri
import com.google.android.gms.internal.play_billing.AppHelpers
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import java.util.UUID

class DeepLinkStore
{


    var pendingLink: Map<String, String>? = null

    var listener: MethodChannel? = null

    var notifyListener: Boolean = false

    /**
     * Accepted links of at most 8192 characters are stored as a pending envelope
     * (url, random one-time id, receive time) and, when enabled, forwarded to the listener.
     */
    fun saveLink(context: Context, link: Uri?) {
        // Links failing the AppHelpers.isOwnedLink check or longer than 8192 characters are dropped
        // and leave any earlier pending link in place.
        if (!AppHelpers.isOwnedLink(link) || link.toString().length > 8192) return
        val envelope = mapOf(
            "url" to link.toString(),
            "id" to UUID.randomUUID().toString(),
            "receivedAt" to System.currentTimeMillis().toString(),
        )
        pendingLink = envelope
        // The in-memory copy is set before this asynchronous apply() write, and the new envelope
        // replaces any earlier one.
        context.getSharedPreferences("owned_link_delivery", Context.MODE_PRIVATE)
            .edit()
            .putString("pending", JSONObject(envelope).toString())
            .apply()
        if (notifyListener)
            listener?.invokeMethod("link", envelope, null)
    }

}
