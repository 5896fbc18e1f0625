/*
 * Queues Task objects, runs them on the IO dispatcher inside a coroutine launched on the main
 * dispatcher, then calls each registered listener with this runner back on the main thread. URL
 * building goes to the RequestUrlBuilder and HTTP calls go to that builder's ApiClient. Tasks and
 * listeners should be added before start(). Tasks sit in a copy-on-write list, so they can be read
 * on the IO thread while being added elsewhere. cancel() stops the job and empties both lists,
 * while cancel(Boolean) only sets the flag that isCancelled() reports.
 */
package app.api

import android.net.Uri
import app.net.ApiClient
import app.net.HttpResponse
import app.network.Task
import com.selnenia.kace.k1mobile.K1MobileApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import loader.CancelSignal
import java.util.concurrent.CopyOnWriteArrayList

class NetworkTaskRunner internal constructor(coroutineScope: CoroutineScope, apiService: RequestUrlBuilder) : CancelSignal {
    var tasks: MutableList<Task>
    var listeners: MutableList<(NetworkTaskRunner) -> Unit>
    var scope: CoroutineScope
    var session: RequestUrlBuilder
    var loginClient: ApiClient
    var currentTask: Task? = null
    var job: Job? = null
    var stopped = false

    fun getUriBuilder(api: String): Uri.Builder {
        return session.buildPath(api)
    }

    fun addQueryParam(uriBuilder: Uri.Builder?, key: String?, value: String): Boolean {
        return session.appendParam(uriBuilder, key, value)
    }

    fun getRequest(updated: Uri?): HttpResponse {
        return loginClient.getNoTimeout(updated)
    }

    fun putRequest(updated: Uri?, `object`: JSONObject?): HttpResponse {
        return loginClient.put2(updated, `object`)
    }

    fun postRequest(updated: Uri?, `object`: JSONObject?): HttpResponse {
        return loginClient.postNoTimeout(updated, `object`)
    }

    /**
     * True only when the session is an ApiService and equals the application-wide sessionStore;
     * nothing is changed.
     */
    fun setIsActive(): Boolean {
        return session is ApiService && K1MobileApplication.sessionStore == session
    }

    fun addListener(listener: (NetworkTaskRunner) -> Unit) {
        listeners.add(listener)
    }

    fun addTask(task: Task) {
        tasks.add(task)
    }

    // Runs the queued work off the main thread, then notifies listeners on the main thread
    fun start() {
        currentTask = null
        job = scope.launch(Dispatchers.Main) {
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.IO, NetworkTaskRunnerCoroutine(this@NetworkTaskRunner, null) as suspend CoroutineScope.() -> Unit)
            // Reached only if the IO block returns normally; cancelling the job makes withContext
            // throw, so the listeners are skipped.
            for (listener in listeners) {
                listener(this@NetworkTaskRunner)
            }
        }
    }

    fun cancel() {
        job?.cancel()
        tasks.clear()
        listeners.clear()
    }

    override fun isCancelled(): Boolean {
        return stopped
    }

    /**
     * Does not clear tasks or listeners, and with false the running job keeps going.
     */
    override fun cancel(mayInterruptIfRunning: Boolean) {
        stopped = true
        if (mayInterruptIfRunning) {
            job?.cancel()
        }
    }

    // ----------Constructor------------------------------------
    init {
        loginClient = apiService.httpClient
        tasks = CopyOnWriteArrayList()
        listeners = ArrayList()
        session = apiService
        scope = coroutineScope
    }
}
