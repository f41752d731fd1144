// Stand-in for the replay SDK's serializer, over the real Gson.
package replay

import com.google.gson.Gson

class ReplaySerializer {
    val gson = Gson()
}
