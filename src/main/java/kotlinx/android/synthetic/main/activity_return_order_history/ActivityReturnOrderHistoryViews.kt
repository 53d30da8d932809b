/*
 * Views of the return order history screen, looked up afresh by id on every read; a missing id
 * throws, since the types are non-null.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_return_order_history

import android.app.Activity
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dranono.pay1distributor.R

val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.rlNoItems: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlNoItems)
val Activity.recyclerHistory: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerHistory)
