// Stand-in for the EES interpreter: b(event) runs the loaded program on the event, whose edits it keeps in c.
package com.google.android.gms.internal.measurement

class w_2(private val program: (EditState) -> Boolean) {
    class EditState(val original: c_2) {
        var current: c_2 = original
        val createdEvents = ArrayList<c_2>()
    }

    lateinit var c: EditState

    fun b(event: c_2): Boolean {
        c = EditState(event)
        return program(c)
    }
}
