/*
 * Stand-ins for the obfuscated data records F2.* of an SDK that no registry serves. Each is a plain
 * holder: every accessor the app.model classes call returns what the constructor was given. The
 * constructor takes the values in the order of the accessor letters.
 */
@file:Suppress("ClassName")

package F2

/** Book record read by app.model.BookInfo. */
class w_2(
    private val d: String?,
    private val e: Array<String>?,
    private val g: String?,
    private val h: Array<String>?
) {
    fun d() = d
    fun e() = e
    fun g() = g
    fun h() = h
}

/** Configuration record read by app.model.ConfigSnapshot. */
class d_2(
    private val d: Array<String>?,
    private val e: Array<String>?,
    private val f: String?,
    private val g: Array<String>?,
    private val h: Array<String>?,
    private val i: Array<String>?,
    private val j: String?,
    private val k: Array<String>?,
    private val l: Array<String>?,
    private val m: String?,
    private val n: String?,
    private val o: Array<String>?,
    private val p: Array<String>?,
    private val q: String?,
    private val r: String?,
    private val s: Array<String>?
) {
    fun d() = d
    fun e() = e
    fun f() = f
    fun g() = g
    fun h() = h
    fun i() = i
    fun j() = j
    fun k() = k
    fun l() = l
    fun m() = m
    fun n() = n
    fun o() = o
    fun p() = p
    fun q() = q
    fun r() = r
    fun s() = s
}

/** Location record read by app.model.GeoLocation. */
class m_2(
    private val d: Double,
    private val f: Double,
    private val g: Double,
    private val h: String?
) {
    fun d() = d
    fun f() = f
    fun g() = g
    fun h() = h
}

/** Key/value record read by app.model.KeyValuePair. */
class B_2(private val d: String?, private val e: String?) {
    fun d() = d
    fun e() = e
}

/** Label record read by app.model.Label. */
class o_2(private val d: String?) {
    fun d() = d
}

/** Name pair record read by app.model.NamePair. */
class s_2(private val d: String?, private val e: String?) {
    fun d() = d
    fun e() = e
}

/** Span record read by app.model.Span. */
class C_2(private val d: String?, private val e: String?) {
    fun d() = d
    fun e() = e
}
