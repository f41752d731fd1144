// Stand-in for androidx fragment's shrunk fragment state manager; c is its fragment.
package androidx.fragment.app

class E0(@JvmField val c: Any?)
