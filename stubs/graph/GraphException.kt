// Stand-in for the graph service's exception.
package graph

class GraphException(message: String) : RuntimeException(message)
