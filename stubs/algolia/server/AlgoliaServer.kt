// Stand-in for Algolia's search service: answers index queries over the database replacement's records, on this machine, started when the client first asks.
package algolia.server

import com.algolia.search.configuration.RetryableHost
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import java.net.InetSocketAddress
import kotlin.concurrent.thread

/**
 * The client gets [hosts] and [engine] in its ConfigurationSearch. The engine sends each request over
 * plain HTTP to this server, which it starts on first use on the host the tipster.algolia.host setting
 * names (localhost by default) at a free port. Indexes are the nodes of the database file (see
 * [SearchIndex]).
 */
object AlgoliaServer {
    private val host: String = System.getProperty("tipster.algolia.host", "localhost")

    /** A new list for each client, as each client marks its hosts up or down. */
    val hosts: List<RetryableHost>
        get() = listOf(RetryableHost(host))

    val engine: HttpClientEngine by lazy {
        OkHttp.create {
            addInterceptor { chain ->
                val request = chain.request()
                val url = request.url.newBuilder().scheme("http").host(host).port(server.address.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
    }

    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress(host, 0), 0).apply {
            createContext("/1/indexes/", ::answer)
            // Started from a daemon thread, its dispatcher thread is a daemon too and never keeps the process alive.
            thread(isDaemon = true) { start() }.join()
        }
    }

    /** POST /1/indexes/{index}/query; anything else is not found. */
    private fun answer(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.split('/')
            val body = exchange.requestBody.readBytes().decodeToString()
            val (status, response) = if (exchange.requestMethod == "POST" && path.size == 5 && path[4] == "query") {
                SearchIndex.search(path[3], body)
            } else {
                SearchIndex.notFound("Not found")
            }
            val bytes = response.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }
}
