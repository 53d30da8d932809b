/*
 * Extension properties that look up the cart screen's views by id on any Activity. Each read calls
 * findViewById again, so nothing is cached and code that reads a view often should keep it in a
 * local. The types are declared non-null, so reading one on an activity whose content lacks that
 * id throws instead of returning null.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_cart

import android.app.Activity
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dranono.pay1distributor.R

/**
 * The return-order-history package has a property of the same name, so a file importing both needs
 * an alias.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.recycler: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler)
val Activity.txtPay: TextView get() = findViewById<TextView>(R.id.txtPay)
val Activity.rdoBtnAddress: RadioButton get() = findViewById<RadioButton>(R.id.rdoBtnAddress)
val Activity.txtAddAddress: TextView get() = findViewById<TextView>(R.id.txtAddAddress)
val Activity.rlDeliveryAddress: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlDeliveryAddress)
val Activity.txtDeliveryTime: TextView get() = findViewById<TextView>(R.id.txtDeliveryTime)
val Activity.txtTotalAmount: TextView get() = findViewById<TextView>(R.id.txtTotalAmount)
val Activity.txtDeliveryCharge: TextView get() = findViewById<TextView>(R.id.txtDeliveryCharge)
val Activity.txtItems: TextView get() = findViewById<TextView>(R.id.txtItems)
val Activity.txtDiscountCharge: TextView get() = findViewById<TextView>(R.id.txtDiscountCharge)
val Activity.txtDiscountApplied: TextView get() = findViewById<TextView>(R.id.txtDiscountApplied)
