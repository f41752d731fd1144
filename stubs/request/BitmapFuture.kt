// Stand-in for Glide's future target of a sized request.
package request

import java.util.concurrent.CompletableFuture

class BitmapFuture<T>(val width: Int, val height: Int) : CompletableFuture<T>()
