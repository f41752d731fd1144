// Stand-in for the replay SDK's serializer and its Gson.
package replay

import com.google.gson.Gson

class ReplaySerializer {
    val gson = Gson()
}
