// Stand-in for Play billing's purchases query parameters.
package billing

class QueryParams
