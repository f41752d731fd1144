// Stand-in for the font loader's typeface callback.
package fonts

import android.graphics.Typeface

fun interface TypefaceHolder {
    fun onTypeface(typeface: Typeface?)
}
