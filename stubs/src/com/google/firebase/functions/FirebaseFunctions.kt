// Stand-in for Firebase Functions' callable API: each call goes, with the caller's Firebase installation id, to the in-process backend replacement (backend.Backend) and answers through a real Task completed on a background executor.
package com.google.firebase.functions

import backend.Backend
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import java.util.concurrent.Executors

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String) = HttpsCallableReference(name)

    companion object {
        internal val executor = Executors.newCachedThreadPool { Thread(it, "functions").apply { isDaemon = true } }
        private val instance = FirebaseFunctions()

        @JvmStatic
        fun getInstance() = instance
    }
}

class HttpsCallableReference internal constructor(private val name: String) {
    /**
     * Never leaves the process, where a real callable makes an HTTPS request to the deployed
     * function.
     */
    fun call(data: Any?): Task<HttpsCallableResult> = FirebaseInstallations.getInstance().id
        .continueWith(FirebaseFunctions.executor) { HttpsCallableResult(Backend.handle(name, data, it.result)) }
}

class HttpsCallableResult(val data: Any?)
