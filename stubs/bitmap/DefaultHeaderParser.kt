// Stand-in for Glide's default image header parser.
package bitmap

class DefaultHeaderParser
