// Stand-in for OkHttp's HTTP/2 ErrorCode (shrunk name).
package Ub

enum class b_2 { PROTOCOL_ERROR }
