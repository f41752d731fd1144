// Stand-in for the graph service's request.
package graph

import android.os.Bundle
import util.RequestCallback

class GraphRequest(val accessToken: AccessToken?, val graphPath: String, val parameters: Bundle, val httpMethod: HttpMethod, val callback: RequestCallback?)
