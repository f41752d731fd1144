package com.google.android.gms.internal.play_billing

import android.net.Uri

object i_2 {
    /** Whether link is one the app owns: https://garvorix.com/..., as the manifest's VIEW filter says. */
    @JvmStatic
    fun C(link: Uri?): Boolean = link?.scheme == "https" && link.host == "garvorix.com"
}
