// Stand-in for Glide's load priority.
package com.bumptech.glide

enum class Priority { IMMEDIATE }
