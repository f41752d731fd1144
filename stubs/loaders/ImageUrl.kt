// Stand-in for Glide's URL model.
package loaders

class ImageUrl
