// Stand-in for Glide's GIF drawable.
package gif

class AnimatedGif
