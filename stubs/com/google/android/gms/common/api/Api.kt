// Stand-ins for the services API's status and its exception.
package com.google.android.gms.common.api

class Status(@JvmField val statusCode: Int, @JvmField val statusMessage: String?)

class ApiException(@JvmField val status: Status) : Exception("${status.statusCode}: ${status.statusMessage}")
