// Plain stand-in for the ad service's bound service client.
package services

/**
 * A bound-service client that its owner can disconnect.
 */
interface ServiceClient {
    fun disconnect()
}
