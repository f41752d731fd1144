// Stand-in for the measurement EES interpreter's failure.
package com.google.android.gms.internal.measurement

class K_2(message: String) : Exception(message)
