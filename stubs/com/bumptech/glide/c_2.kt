// Stand-in for a Glide experiment flag (shrunk name), used as a key of the experiments.
package com.bumptech.glide

class c_2
