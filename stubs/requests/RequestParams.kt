// Stand-in for Play billing's request (acknowledge) parameters.
package requests

class RequestParams
