package com.xfactory.whats.eventreminder

import android.widget.ListView
import android.widget.TextView
import com.xfactory.whats.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start, not a test: Robolectric hosts MainActivity as Android would, and each row that
 * the list shows is printed as name, date, age.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        println("${list.adapter.count} events")
        for (i in 0 until list.adapter.count) {
            val row = list.adapter.getView(i, null, list)
            println(listOf(R.id.name, R.id.birthday, R.id.age).joinToString("  ") { row.findViewById<TextView>(it).text })
        }
    }
}
