/*
 * Creates models from parcels by kind. Only kind 11 (SessionToken) is known, and any other kind
 * throws IllegalArgumentException. Fields are read in a fixed order of three strings then two
 * longs, so the parcel must have been written in that order.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import app.auth.SessionToken

/** Parcelable creators of the app's models; [kind] selects the model (11: SessionToken). */
@Suppress("UNCHECKED_CAST")
class ModelCreator<T>(val kind: Int) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = when (kind) {
        // Reads in SessionToken.writeToParcel's order.
        11 -> SessionToken().apply {
            token = source.readString()
            applicationId = source.readString()
            userName = source.readString()
            expirationTime = source.readLong()
            lastRefreshTime = source.readLong()
        }
        else -> throw IllegalArgumentException("no model of kind $kind")
    } as T

    override fun newArray(size: Int): Array<T> = when (kind) {
        11 -> arrayOfNulls<SessionToken>(size)
        else -> throw IllegalArgumentException("no model of kind $kind")
    } as Array<T>
}
