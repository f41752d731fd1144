// Stand-in for okio's ZipFileSystem (shrunk name): a zip file's entries by path.
package cc

import sorting.SortKey

class L_2(val zipPath: z_2, val fileSystem: v_2, val entries: Map<z_2, SortKey>)
