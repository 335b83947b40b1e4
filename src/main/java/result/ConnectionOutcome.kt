/*
 * The result of a connection attempt, held as an integer error code.
 */
package result

class ConnectionOutcome(@JvmField val errorCode: Int)
