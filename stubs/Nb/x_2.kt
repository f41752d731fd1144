// Stand-in for OkHttp's OkHttpClient (shrunk name): the settings taken from its builder; e retries on connection failure.
package Nb

/**
 * Copies builder values as is, skipping the checks and TLS setup that OkHttp's client constructor
 * performs.
 */
class x_2(builder: w_2) {
    @JvmField val a = builder.a; @JvmField val C = builder.b; @JvmField val b = builder.c.toList(); @JvmField val c = builder.d.toList()
    @JvmField val d = builder.e; @JvmField val e = builder.f; @JvmField val f = builder.g; @JvmField val g = builder.h
    @JvmField val h = builder.i; @JvmField val i = builder.j; @JvmField val j = builder.k; @JvmField val k = builder.l
    @JvmField val l_2 = builder.m; @JvmField val m = builder.n; @JvmField val n = builder.o; @JvmField val o = builder.p
    @JvmField val p = builder.q; @JvmField val q = builder.r; @JvmField val r = builder.s; @JvmField val s = builder.t
    @JvmField val t = builder.u; @JvmField val u = builder.v; @JvmField val v = builder.w; @JvmField val w = builder.x
    @JvmField val x = builder.y; @JvmField val y = builder.z; @JvmField val z = builder.A; @JvmField val A = builder.B
    @JvmField val B = builder.C
}
