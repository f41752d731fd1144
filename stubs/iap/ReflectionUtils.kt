// Stand-in for the Facebook SDK's in-app purchase reflection helper.
package iap

import java.lang.reflect.Method

object ReflectionUtils {
    /**
     * Reflection failures propagate here, while the Facebook SDK catches them and returns null.
     */
    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, obj: Any?, vararg args: Any?): Any? = method.invoke(obj?.let(clazz::cast), *args)
}
