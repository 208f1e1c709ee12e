package com.Food.Tipster.data.repo

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.Food.Tipster.data.common.ResultState
import com.Food.Tipster.data.di.DataModule
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.resetFirebaseStubs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.atomic.AtomicReference

/**
 * A RepoImpl joined as DataModule joins it, over the Firebase replacement reset before each test;
 * each test writes the nodes it reads.
 */
abstract class RepoTest {
    lateinit var context: Application
    lateinit var repo: RepoImpl
    val db: DatabaseReference get() = FirebaseDatabase.getInstance().reference

    @Before
    fun setUpRepo() {
        context = ApplicationProvider.getApplicationContext()
        resetFirebaseStubs()
        repo = RepoImpl(DataModule.provideSignInClient(context), DataModule.provideAppDao(context))
    }

    /** Makes an account and leaves it signed in; answers its uid. */
    fun signInNewUser(email: String = "mei@example.com"): String = onLooper {
        repo.auth.createUserWithEmailAndPassword(email, "secret1").await().user!!.uid
    }

    /** Runs block off the main thread while the main looper, where the replacements answer, turns. */
    fun <T> onLooper(block: suspend CoroutineScope.() -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { withTimeout(10_000) { block() } }
        while (!job.isCompleted) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        return runBlocking { job.await() }
    }

    /** The first answer of the call after Loading (collected to the end, as the app collects). */
    fun <T> answer(call: suspend () -> Flow<ResultState<T>>): ResultState<T> = onLooper {
        val answer = AtomicReference<ResultState<T>>()
        val collecting = launch { call().collect { if (it !is ResultState.Loading) answer.compareAndSet(null, it) } }
        while (answer.get() == null) delay(5)
        collecting.cancel()
        answer.get()
    }

    fun <T> data(call: suspend () -> Flow<ResultState<T>>): T =
        answer(call).let { assertTrue("$it", it is ResultState.Success); (it as ResultState.Success).data }

    fun write(path: String, value: Any?) = onLooper { db.child(path).setValue(value).await() }

    fun read(path: String): Any? = onLooper { db.child(path).get().await().value }
}
