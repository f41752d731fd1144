// Stand-in for a shrunk Glide helper pairing two parts (image header parsers and array pool; bitmap pool and bitmap encoder).
package com.google.android.gms.internal.measurement

class O1_2(val first: Any?, val second: Any?)
