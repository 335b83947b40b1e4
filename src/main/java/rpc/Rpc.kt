/*
 * RPC status, log ids that print as <id> such as <42>, and transport attributes by name.
 */
package rpc

class CallStatus(@JvmField val code: String, @JvmField val description: String?)

class LogId(@JvmField val id: Long) {
    override fun toString() = "<$id>"
}

interface LogIdentified {
    fun logId(): LogId
}

class TransportAttributes(@JvmField val values: Map<String, Any?>)
