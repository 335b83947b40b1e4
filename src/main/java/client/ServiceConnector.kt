/*
 * Holds one shared object that connector code can synchronize on.
 */
package client

class ServiceConnector {
    @JvmField val lock = Any()
}
