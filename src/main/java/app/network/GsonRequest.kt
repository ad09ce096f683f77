/*
 * Volley GET request that decodes the body as JSON into the given class with Gson. It hands the
 * result to the supplied listener on delivery. Headers passed in replace the default ones.
 */
package app.network

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class GsonRequest<T>(
    url: String,
    private val clazz: Class<T>,
    private val headers: Map<String, String>? = null,
    private val listener: Response.Listener<T>,
    errorListener: Response.ErrorListener
) : Request<T>(Request.Method.GET, url, errorListener) {

    private val gson = Gson()

    override fun getHeaders(): Map<String, String> = headers ?: super.getHeaders()

    override fun deliverResponse(response: T) = listener.onResponse(response)

    override fun parseNetworkResponse(response: NetworkResponse): Response<T>? {
        try {
            // The charset comes from the response headers, and Volley falls back to ISO-8859-1
            // when none is named. A null body becomes an empty string.
            val json = String(
                bytes = response.data ?: ByteArray(0),
                charset = Charset.forName(
                    HttpHeaderParser.parseCharset(response.headers)
                )
            )

            // An empty body makes Gson return null, which reaches the listener as a null response;
            // cache headers let Volley cache it.
            return Response.success(
                gson.fromJson<T>(json, clazz),
                HttpHeaderParser.parseCacheHeaders(response)
            )
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        } catch (e: JsonSyntaxException) {
            return Response.error(ParseError(e))
        }
    }
}
