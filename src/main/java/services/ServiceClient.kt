package services

interface ServiceClient {
    fun disconnect()
}
