// Stand-in for Glide's stream rewinder factory (shrunk name).
package com.bumptech.glide.load.data

class l(val arrayPool: Any?)
