// Stand-in for the gomobile-built tun2socks packet engine (a device-level part): keeps the start options and whether it runs.
package tun2socks

class Tun2socksStartOptions {
    var tunFd = 0
    var socks5Server = ""
    var enableIPv6 = false
    var allowLan = false
    var mtu = 0
    var fakeIPRange = ""
}

object Tun2socks {
    @Volatile
    private var options: Tun2socksStartOptions? = null
    val isRunning get() = options != null

    fun setLoglevel(level: String) {}
    fun start(options: Tun2socksStartOptions) { this.options = options }
    fun stop() { options = null }
}
