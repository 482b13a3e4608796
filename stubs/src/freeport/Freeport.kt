// Stand-in for the gomobile-built freeport package: asks the OS for a free local TCP port.
package freeport

import java.net.ServerSocket

object Freeport {
    fun getFreePort(): Long = ServerSocket(0).use { it.localPort.toLong() }
}
