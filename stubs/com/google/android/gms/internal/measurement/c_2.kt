// Stand-in for an EES event: name (a), timestamp and parameters.
package com.google.android.gms.internal.measurement

data class c_2(val a: String, val timestamp: Long, val params: Map<String, Any?>)
