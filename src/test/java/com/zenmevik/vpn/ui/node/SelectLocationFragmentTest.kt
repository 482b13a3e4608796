/*
 * Opens the location list from the main screen and checks the rows built from the server list
 * after pinging. It then checks that tapping a node row makes that node pending and returns to the
 * main screen. Firebase starts inside the test and the controller is built per instance, so
 * tearDown leaves the next test clean.
 */
package com.zenmevik.vpn.ui.node

import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.flashap.vpn.R
import com.google.firebase.FirebaseApp
import com.zenmevik.vpn.ui.main.MainActivity
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectLocationFragmentTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    @After
    fun tearDown() {
        controller.pause().stop().destroy() // its VPN state receiver goes too
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun listsPingedSectionsMarksTheFastestAndATapMakesTheNodePending() {
        Host.startFirebase()
        val act = controller.setup().get()
        val nav = act.findNavController(R.id.fragmentContainerView)
        // A pending node means the server list has loaded, so the location page has rows to show.
        Host.await { act.viewModel.pendingNode.value != null }
        act.findViewById<View>(R.id.nodeV).performClick()
        Host.await { nav.currentDestination?.id == R.id.selectLocationFragment }
        val list = act.findViewById<RecyclerView>(R.id.recyclerView)
        // Seven rows: a header with one fastest node, then a header with four nodes.
        Host.await { list.adapter!!.itemCount == 7 } // the fastest-server section comes once the pings are in
        // RecyclerView creates view holders only when laid out. A 1000 by 4000 px box fits all
        // seven rows, so none of the lookups below returns null.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        val rows = (0 until 7).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        assertEquals(listOf("Fastest server", "New York", "Free servers", "New York", "London", "Frankfurt", "Tokyo"),
            rows.map { it.text(if (it.findViewById<View>(R.id.titleTv) != null) R.id.titleTv else R.id.cityNameTv) })
        val nodes = rows.filter { it.findViewById<View>(R.id.cityNameTv) != null }
        // 127.0.0.1 answers within 800 ms: full signal; all tie, so the first node is the fastest and marked.
        assertEquals(List(5) { R.drawable.i_signal3 }, nodes.map { shadowOf(it.findViewById<ImageView>(R.id.wifiIv).drawable).createdFromResId })
        assertEquals(listOf(true, false, false, false, false), nodes.map { it.findViewById<View>(R.id.selectStatusIv).isSelected })

        // Row 4 is London in the free servers section.
        rows[4].performClick()
        Host.await { nav.currentDestination?.id == R.id.mainFragment }
        assertEquals("London", act.viewModel.pendingNode.value!!.name)
        assertEquals("London", act.findViewById<TextView>(R.id.nodeAddressTv).text.toString())
    }
}
