/*
 * Exercises MainViewModel under Robolectric, with Backend.handle replaced by ShadowBackend.
 * ShadowBackend records every call name and answers with whatever its auth lambda returns or
 * throws. Each test resets that shared companion state, then drives requestAuth, pingNode,
 * findFastestNode or processServerList. It polls Host.await until the asynchronous callbacks land,
 * then asserts on selectedNode, stateCode and the emitted node lists. Firebase instances are
 * cleared after each test so the next startFirebase begins fresh.
 */
package com.zenmevik.vpn.ui.main

import backend.Backend
import com.flashap.vpn.R
import com.google.firebase.FirebaseApp
import com.zenmevik.vpn.data.model.NodeBean
import com.zenmevik.vpn.data.model.NodeItemBean
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listing the backend package makes Robolectric instrument Backend, so ShadowBackend's handle runs
 * in place of the real one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MainViewModelTest.ShadowBackend::class], instrumentedPackages = ["backend"])
class MainViewModelTest {
    /** The backend answering auth as the test says (the stand-in always grants). */
    @Implements(Backend::class)
    class ShadowBackend {
        @Implementation
        fun handle(name: String, data: Any?, installationId: String): Any? {
            // The name is recorded before auth runs, so a throwing auth still counts as an
            // attempt.
            calls += name
            return auth()
        }

        companion object {
            /**
             * A concurrent list, because the view model's calls append to it while the test thread
             * polls its size.
             */
            val calls = CopyOnWriteArrayList<String>()
            /**
             * By default every auth throws, so every call fails until a test swaps in a reply.
             */
            var auth: () -> Any? = { throw IllegalStateException("UNAVAILABLE") }
        }
    }

    private val vm = MainViewModel()
    private val node = NodeBean(id = "a", ip = "127.0.0.1", expiredTime = 0)

    @Before
    fun start() {
        // Companion state outlives each test instance, so calls and auth left by an earlier test
        // would break the exact counts below.
        ShadowBackend.calls.clear()
        ShadowBackend.auth = { throw IllegalStateException("UNAVAILABLE") }
    }

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    /** Lets pending callbacks run for a while (to see that nothing more comes). */
    private fun settle() = repeat(15) { Host.await { true } }

    @Test
    fun authIsRetriedThreeTimesThenGivenUp() {
        Host.startFirebase()
        vm.requestAuth(node)
        // Four calls: the first attempt plus three retries. settle then shows that no fifth call
        // follows.
        Host.await { ShadowBackend.calls.size == 4 }
        settle()
        assertEquals(4, ShadowBackend.calls.size)
        assertNull(vm.selectedNode.value)
        assertEquals(5, vm.stateCode.value) // the connect ends in the error state
    }

    @Test
    fun authSelectsTheNodeOnlyOnCode200() {
        Host.startFirebase()
        ShadowBackend.auth = { mapOf("code" to 500, "token" to "t", "expiredTime" to 7) }
        vm.requestAuth(node)
        // A reply with code 500 is not retried: there is exactly one call and no node is selected.
        Host.await { ShadowBackend.calls.size == 1 }
        settle()
        assertNull(vm.selectedNode.value)
        assertEquals(5, vm.stateCode.value)
        ShadowBackend.auth = { mapOf("code" to 200, "token" to "t", "expiredTime" to 7) }
        vm.requestAuth(node)
        Host.await { vm.selectedNode.value != null }
        // The token and expiry are written into the very NodeBean passed to requestAuth.
        assertEquals("t" to 7000L, node.token to node.expiredTime) // seconds become milliseconds
    }

    @Test
    fun fastestNodeDropsUnreachableNodesAndKeepsListOrderOnTies() {
        val down = NodeBean(id = "down", ip = "", expiredTime = 0) // no such host: the ping fails
        val b = NodeBean(id = "b", ip = "127.0.0.1", expiredTime = 0)
        vm.pingNode(down)
        vm.pingNode(node)
        // Down is dropped because its ping failed, and b precedes node in the list, so on a tie b
        // is returned.
        assertSame(b, vm.findFastestNode(listOf(down, b, node)))
        assertEquals(-1f, down.pingTime)
        // A list holding only unreachable nodes gives null rather than any fallback.
        assertNull(vm.findFastestNode(listOf(down)))
    }

    @Test
    fun serverListPicksTheAutoNodeElseTheFirstAndBuildsSections() {
        fun json(vararg ids: String) = ids.joinToString(",", "[", "]") {
            """{"id":"$it","address":"127.0.0.1","ip":"127.0.0.1","port":4431,"country":"US","name":"$it","auto":${it == "auto"},"expiredTime":0}"""
        }
        // Headers become their title resource id and nodes their id, with a trailing * on the
        // selected node, so a whole list compares as one value.
        fun List<NodeItemBean>.shape() = map { item -> item.title ?: (item.nodeBean!!.id + if (item.isSelected) "*" else "") }
        val lists = CopyOnWriteArrayList<List<NodeItemBean>>()
        var picked: NodeBean? = null
        vm.selectedNode.value = NodeBean(id = "b", expiredTime = 0) // the connected node is the one marked
        // The first list is emitted before any ping and can be read at once; a second list follows
        // once the pings finish.
        vm.processServerList(json("a", "auto", "b"), { lists += it }, { picked = it })
        // The auto-flagged node is the one picked, tagged with auto_servers, and it is left out of
        // the free list.
        assertEquals("auto" to R.string.auto_servers, picked!!.id to picked!!.serviceType)
        assertEquals(listOf(R.string.free_servers, "a", "b*"), lists[0].shape())
        Host.await { lists.size == 2 } // after the pings
        assertEquals(listOf(R.string.faster_server, "a", R.string.free_servers, "a", "b*"), lists[1].shape())

        // The list callback may be null. With no auto node, the first node is picked and tagged
        // free_servers.
        vm.processServerList(json("c", "d"), null) { picked = it }
        assertEquals("c" to R.string.free_servers, picked!!.id to picked!!.serviceType)
    }
}
