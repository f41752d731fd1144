/*
 * Holds a login token with its application id, user name, expiry time and last refresh time, and
 * writes them to a Parcel for transfer.
 */
package app.auth

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ModelCreator

class SessionToken : Parcelable {
    var token: String? = null
    var applicationId: String? = null

    var userName: String? = null
    var expirationTime: Long = 0
    var lastRefreshTime: Long = 0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the three strings and then the two longs; whatever reads the parcel must read them
     * back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(token)
        dest.writeString(applicationId)
        dest.writeString(userName)
        dest.writeLong(expirationTime)
        dest.writeLong(lastRefreshTime)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SessionToken> = ModelCreator(11)
    }
}
