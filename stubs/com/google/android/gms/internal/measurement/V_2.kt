// Stand-in for the receiver of a requested app instance id.
package com.google.android.gms.internal.measurement

fun interface V_2 { fun a(appInstanceId: String?) }
