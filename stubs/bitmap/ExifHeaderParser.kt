// Stand-in for Glide's EXIF image header parser.
package bitmap

class ExifHeaderParser
