// Stand-in for a shrunk switch class of upload lambdas.
package serial

class IndexedLambda(val index: Int)
