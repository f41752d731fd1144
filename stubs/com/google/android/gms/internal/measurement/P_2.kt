// Stand-in for the measurement network class whose monitor a fetch takes.
package com.google.android.gms.internal.measurement

class P_2
