/*
 * Extension properties for the payment-gateway history screen's views, looked up by id on any
 * Activity on every read. Reading one where the current content lacks that id throws, because the
 * declared types are non-null.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_history_pg

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranono.pay1distributor.R

/**
 * The next and previous date controls each come as an image and a text view.
 */
val Activity.txtAddMoneyPG: TextView get() = findViewById<TextView>(R.id.txtAddMoneyPG)
val Activity.txtBalancePg: TextView get() = findViewById<TextView>(R.id.txtBalancePg)
val Activity.rvHistoryPG: RecyclerView get() = findViewById<RecyclerView>(R.id.rvHistoryPG)
val Activity.imgNextDate: ImageView get() = findViewById<ImageView>(R.id.imgNextDate)
val Activity.txtNextDate: TextView get() = findViewById<TextView>(R.id.txtNextDate)
val Activity.imgPrevDatePG: ImageView get() = findViewById<ImageView>(R.id.imgPrevDatePG)
val Activity.txtPrevDatePG: TextView get() = findViewById<TextView>(R.id.txtPrevDatePG)
val Activity.txtTodayPG: TextView get() = findViewById<TextView>(R.id.txtTodayPG)
val Activity.txtNoTransactions: TextView get() = findViewById<TextView>(R.id.txtNoTransactions)
