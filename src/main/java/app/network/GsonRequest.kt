package app.network

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import l.q.v.c
import n.a.b.l_2
import n.a.b.n_2
import n.a.b.o_2
import n.a.b.q_2
import n.b.b.i
import n.b.b.v

class GsonRequest<T>(
    url: String,
    private val clazz: Class<T>,
    private val headers: Map<String, String>? = null,
    private val listener: q_2.b_2<T>,
    errorListener: q_2.a
) : o_2<T>(0, url, errorListener) { // request method 0 (GET)

    /**
     * Each request instance gets its own parser.
     */
    private val gson = i()

    /**
     * Null headers fall back to the superclass headers.
     */
    override fun e(): Map<String, String> = headers ?: super.e()

    override fun b(response: T) = listener.a(response)

    override fun k(response: l_2): q_2<T>? {
        try {
            // A null body is decoded as an empty string.
            val json = String(
                bytes = response.a ?: ByteArray(0),
                charset = Charset.forName(
                    c.j(response.b)
                )
            )

            return q_2(
                gson.b<T>(json, clazz),
                c.i(response)
            )
        } catch (e: UnsupportedEncodingException) {
            return q_2(n_2(e))
        } catch (e: v) {
            return q_2(n_2(e))
        }
    }
}
