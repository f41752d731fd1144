// Stand-in for the graph service's parcelable resource (a file descriptor or a content uri).
package graph

import android.os.Parcel
import android.os.Parcelable

class ResourceParcel(val resource: Parcelable) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeParcelable(resource, flags)
}
