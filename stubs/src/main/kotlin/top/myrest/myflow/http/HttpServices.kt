// Stand-in for the maker's plugin kit: the app's local HTTP server.
package top.myrest.myflow.http

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.slf4j.LoggerFactory

object HttpServices {
    private val log = LoggerFactory.getLogger(HttpServices::class.java)

    /** Listens on loopback, on a free port. */
    fun startHttpServer() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.start()
        log.info("http server started on port {}", server.address.port)
    }
}
