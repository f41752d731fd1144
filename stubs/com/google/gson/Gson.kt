// Stand-in for Gson: writes the object's string form.
package com.google.gson

import java.lang.reflect.Type

class Gson {
    fun toJson(src: Any?, typeOfSrc: Type, writer: Appendable) { writer.append(src.toString()) }
}
