// Stand-in for the graph service's HTTP method.
package graph

enum class HttpMethod { POST }
