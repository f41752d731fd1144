// Stand-in for the SDKs' shared text helper.
package util

object TextUtils2 {
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
