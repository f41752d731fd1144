// Stand-in for the graph service's access token.
package graph

class AccessToken(val token: String)
