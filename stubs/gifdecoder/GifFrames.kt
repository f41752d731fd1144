// Stand-in for Glide's GIF decoder model.
package gifdecoder

class GifFrames
