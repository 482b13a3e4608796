/*
 * Runs ping as a child process with the entity's count, timeout and ip. It copies the whole
 * output, error stream included, into the entity's buffer and sets pingTime from that output. On
 * any exception the entity is returned with pingTime left as it was.
 */
package ping

import com.zenmevik.vpn.data.model.PingNetEntity

/**
 * Runs the system ping and puts the round-trip time into the entity.
 */
object PingHelper {
    /**
     * Matches the summary line: "rtt min/avg/max/mdev = 10.1/12.3/15.0/2.0 ms" yields "12.3", the
     * second of the slash-separated numbers.
     */
    private val avgRegex = Regex("= [0-9.]+/([0-9.]+)/")
    private val timeRegex = Regex("time=([0-9.]+) ?ms")

    fun ping(entity: PingNetEntity): PingNetEntity {
        try {
            val process = ProcessBuilder(
                "ping", "-c", entity.count.toString(), "-W", entity.timeout.toString(), entity.ip
            ).redirectErrorStream(true).start()
            // Reading all output before waitFor keeps the child from stalling on a full output
            // pipe.
            val output = process.inputStream.bufferedReader().readText()
            process.waitFor()
            entity.buffer?.append(output)
            // The summary's average, else the time of a single reply.
            val match = avgRegex.find(output) ?: timeRegex.find(output)
            // When neither form matches, as when no reply arrives, pingTime becomes null.
            entity.pingTime = match?.let { "${it.groupValues[1]} ms" }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return entity
    }
}
