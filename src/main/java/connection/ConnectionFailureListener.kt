/*
 * Receives the outcome, with its error code, of a failed connection.
 */
package connection

import result.ConnectionOutcome

interface ConnectionFailureListener {
    fun onConnectionFailed(outcome: ConnectionOutcome)
}
