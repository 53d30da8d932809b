/*
 * Shows delivery tracking details for one OrderData passed in the intent. setData copies the order
 * number, dates, delivery partner and AWB into text views. It marks the shipping step by darkening
 * the bought connector and the shipping dot once a shipping date exists. It also hides the partner
 * and AWB rows when no partner is set. Up navigation closes the screen.
 */
package com.dranono.pay1distributor.UI.dhanak

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.model.OrderData

class TrackOrderActivity : AppCompatActivity() {
    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_order)
        setData()
        registerListener()
    }

    private fun setData() {
        mContext = this@TrackOrderActivity

        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = "Track Order"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The extra key "oderData" must match the key the sender uses; if the extra is absent, the
        // !! on the next line throws.
        val trackorder = intent!!.getParcelableExtra<OrderData>("oderData")
        (findViewById<View>(R.id.txtOrderID) as TextView).text = trackorder!!.order_no
        (findViewById<View>(R.id.txtExpectedDate) as TextView).text = trackorder.deliveryTime
        (findViewById<View>(R.id.txtBoughtDate) as TextView).text = trackorder.order_date
        (findViewById<View>(R.id.txtShippingDate) as TextView).text = trackorder.shipping_date
        (findViewById<View>(R.id.txtDeliveryPartner) as TextView).text =
            trackorder.delivery_partner
        (findViewById<View>(R.id.txtDeliveryDate) as TextView).text = trackorder.delivery_date
        (findViewById<View>(R.id.txtAwb) as TextView).text = trackorder.awb_pod_no

        // A shipping_date of "" or the text "null" counts as not shipped, so the connector and dot
        // keep their layout colours.
        if (trackorder.shipping_date.isNotEmpty() && trackorder.shipping_date != "null") {
            findViewById<View>(R.id.viewBought).setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.black
                )
            )
            (findViewById<View>(R.id.imgShippingDate) as ImageView).setBackgroundResource(R.drawable.dot_black)
        }

        // Only delivery_partner decides this, so an AWB number is hidden too whenever the partner
        // is empty.
        if (trackorder.delivery_partner.isEmpty()) {
            findViewById<View>(R.id.txtAwbKey).visibility = View.GONE
            findViewById<View>(R.id.txtAwb).visibility = View.GONE
            findViewById<View>(R.id.txtDeliveryPartnerKey).visibility = View.GONE
            findViewById<View>(R.id.txtDeliveryPartner).visibility = View.GONE
        }
    }

    /**
     * The toolbar up arrow finishes this activity, then falls through to the superclass for the
     * return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun registerListener() {
    }
}
