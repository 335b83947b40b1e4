/*
 * HTTP call and response types, the callback that receives a response or failure, and a call tied
 * to its callback executor.
 */
package http

import java.util.concurrent.Executor

interface HttpCall

class HttpResponse(@JvmField val code: Int)

interface ResponseCallback {
    fun onResponse(call: HttpCall, response: HttpResponse)
    fun onFailure(call: HttpCall, error: Throwable)
}

/** A call whose callbacks run on the callback executor. */
class ExecutorCallbacks(@JvmField val callbackExecutor: Executor) : HttpCall
