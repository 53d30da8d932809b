/*
 * Shows an order confirmation screen built entirely from the launching intent's extras. setData
 * fills the toolbar, the totals, the address, the order id and the optional discount, then builds
 * one product row per entry of the cartItem JSON array. Each row is filled by matching the entry's
 * unique_key against the ids in the parcelable orderlist. onCreate runs setData before
 * registerListener, and setData is where mContext is assigned, which the click handlers later
 * read.
 */
package com.dranono.pay1distributor.UI.dhanak

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.model.MobileListData
import org.json.JSONArray

class SuccessActivity : AppCompatActivity() {
    private lateinit var mContext: Context
    var arrOrderList: ArrayList<MobileListData> = ArrayList<MobileListData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)
        setData()
        registerListener()
    }

    private fun registerListener() {
        val txtTrackOrder = findViewById<TextView>(R.id.txtTrackOrder)
        txtTrackOrder.setOnClickListener {
            startActivity(Intent(mContext, OrderHistoryActivity::class.java))
        }

        val txtBackToHome = findViewById<TextView>(R.id.txtBackToHome)
        // Finishing after starting the home screen removes this confirmation from the back stack,
        // whereas Track Order leaves it there so Back returns here.
        txtBackToHome.setOnClickListener {
            val intent1 = Intent(mContext, DhanakHomeActivity::class.java)
            startActivity(intent1)
            finish()
        }
    }


    /**
     * The toolbar up arrow only finishes this activity, and the result still comes from the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setData() {
        mContext = this@SuccessActivity
        setSupportActionBar(findViewById(R.id.toolbar))
        title = getString(R.string.success)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // This local shadows the field and is copied into it; a missing orderlist extra throws at
        // the !! on the next line.
        val arrOrderList = intent.getParcelableArrayListExtra<MobileListData>("orderlist")
        this@SuccessActivity.arrOrderList = arrOrderList!!

        (findViewById<View>(R.id.txtSubTotal) as TextView).text = intent.getStringExtra("subtotal")
        (findViewById<View>(R.id.txtDeliveryCharge) as TextView).text =
            getString(R.string.Rs) + intent.getStringExtra("deliveryCharges")
        (findViewById<View>(R.id.txtTotal) as TextView).text = intent.getStringExtra("total")

        (findViewById<View>(R.id.txtName) as TextView).text = intent.getStringExtra("name")
        (findViewById<View>(R.id.txtAddress) as TextView).text = intent.getStringExtra("address")
        (findViewById<View>(R.id.txtOrderID) as TextView).text = intent.getStringExtra("order_id")

        // The cartItem extra must be present and hold a JSON array string, or the screen fails to
        // open.
        val jsonArray = JSONArray(intent.getStringExtra("cartItem")!!)
        val discount = intent.getStringExtra("discount")

        // The discount extra must parse as a number: "0" hides both discount views, while "50"
        // shows the amount with its label.
        if (discount.toString().toDouble() > 0) {
            (findViewById<View>(R.id.txtDiscount) as TextView).text = discount
            (findViewById<View>(R.id.txtDiscount) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.txtDiscountLabel) as TextView).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.txtDiscount) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.txtDiscountLabel) as TextView).visibility = View.GONE
        }

        // Each cart entry produces one inflated row, appended to llProducts in the array's order.
        for (i in 0..<jsonArray.length()) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_order_product_dhanak, null)

            val txtModel = view.findViewById<TextView>(R.id.txtModel)
            val txtRamRom = view.findViewById<TextView>(R.id.txtRamRom)
            val txtQuantity = view.findViewById<TextView>(R.id.txtQuantity)
            val txtCategory = view.findViewById<TextView>(R.id.txtCategory)
            val txtTotal = view.findViewById<TextView>(R.id.txtTotal)
            val txtDeliveryData = view.findViewById<TextView>(R.id.txtDeliveryData)
            val llDefects = view.findViewById<LinearLayout>(R.id.llDefects)
            val txtDefects = view.findViewById<LinearLayout>(R.id.txtDefects)
            // Match each cart entry to its ordered product by unique key
            for (j in arrOrderList.indices) {
                var defects = JSONArray()
                // Strings of two characters or fewer, such as "[]" or "", and the literal "null"
                // leave defects as an empty array, so the defect section stays hidden.
                if (arrOrderList[j].defects.length > 2 && arrOrderList[j].defects != "null") {
                    defects = JSONArray(arrOrderList[j].defects)
                }

                // If no order entry matches, the row keeps its layout defaults; if several match,
                // the last one's values win.
                if (arrOrderList[j].id == jsonArray.getJSONObject(i).getString("unique_key")) {
                    // The line shows the price string, then the quantity, then their product as a
                    // double, so price "150" with quantity 3 reads 150 * 3 = 450.0.
                    txtTotal.text =
                        getString(R.string.Rs) + arrOrderList[j].price + " * " + arrOrderList[j].orderedQuantity + " = " + arrOrderList[j].orderedQuantity * arrOrderList[j].price.toDouble()
                    txtModel.text = arrOrderList[j].model
                    txtQuantity.text = "Quantity - " + arrOrderList[j].orderedQuantity
                    txtRamRom.text = "Ram|Rom - " + arrOrderList[j].ram_rom
                    txtCategory.text = "Category - " + arrOrderList[j].category

                    txtDeliveryData.text = "Delivery By: "

                    if (defects.length() > 0) {
                        // With defects, the line is priced at defect_price. For example,
                        // defect_price 200 and quantity 2 show 200 * 2 = 400.0.
                        txtTotal.text =
                            getString(R.string.Rs) + arrOrderList[j].defect_price + " * " + arrOrderList[j].orderedQuantity + " = " + arrOrderList[j].defect_price.toDouble() * arrOrderList[j].orderedQuantity
                        llDefects.visibility = View.VISIBLE
                        // Clearing first keeps a later matching entry from stacking its defect
                        // names on top of an earlier one's.
                        txtDefects.removeAllViews()
                        for (k in 0..<defects.length()) {
                            val defect = defects.getJSONObject(k)
                            val textView = TextView(mContext)
                            textView.text = defect.getString("name")
                            // Each defect name is shown as its own TextView with a black dot drawn
                            // to its left, using 10 pixels of padding between them.
                            textView.compoundDrawablePadding = 10
                            textView.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.dot_black
                                ), null, null, null
                            )
                            txtDefects.addView(textView)
                        }
                    }
                }
            }

            val llProducts = findViewById<LinearLayout>(R.id.llProducts)
            llProducts.addView(view)
        }
    }
}
