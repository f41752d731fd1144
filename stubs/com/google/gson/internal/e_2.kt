// Stand-in for Gson's internal preconditions helper (shrunk name): hands back a value, refusing null.
package com.google.gson.internal

object e_2 {
    fun <T> r(value: T?): T = value ?: throw NullPointerException()
}
