// Stand-in for Glide's experiments: the enabled flags by class.
package com.bumptech.glide

class GlideExperiments(val flags: Map<Class<*>, Any>)
