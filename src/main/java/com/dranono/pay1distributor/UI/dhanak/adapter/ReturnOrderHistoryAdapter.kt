/*
 * Shows a list of return and refund requests in a RecyclerView, one expandable card per
 * ReturnOrderItem. onCreateViewHolder inflates the card and ViewHolder caches its child views.
 * onBindViewHolder fills the header, then inflates one product row per phone in phone_list,
 * parsing its defects and category-description JSON strings. While it builds the rows it adds each
 * phone's price into the shared total field, which is reset at the start of every bind and written
 * to the card at the end. It then wires the expand and collapse click listeners and colours a
 * five-step tracking timeline from the item's request_status.
 */
package com.dranono.pay1distributor.UI.dhanak.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.model.ReturnOrderItem

import org.json.JSONArray
import org.json.JSONObject

/**
 * mContext is used for inflating, for colour and drawable lookups and as the Glide context;
 * mMobileList is the stored list reference that positions index into and whose size is the item
 * count.
 */
class ReturnOrderHistoryAdapter(
    val mContext: Context,
    private val mMobileList: ArrayList<ReturnOrderItem>
) :
    RecyclerView.Adapter<ReturnOrderHistoryAdapter.ViewHolder>() {
    /**
     * Caches every child view of one inflated card so binding does no repeated lookups. The fields
     * fall into three groups: the header, the two product-list containers, and the tracking
     * timeline with an image, connector and label per step.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtOrderID: TextView = itemView.findViewById(R.id.txtOrderID)
        val txtRefundID: TextView = itemView.findViewById(R.id.txtRefundID)
        val txtTotalQuantity: TextView = itemView.findViewById(R.id.txtTotalQuantity)
        /**
         * llItemDetails receives the product rows built in onBindViewHolder, while
         * llItemDetailsDetails is the block whose visibility the "View Order Details" link
         * toggles.
         */
        val llItemDetails: LinearLayout = itemView.findViewById(R.id.llItemDetails)
        val llItemDetailsDetails: LinearLayout = itemView.findViewById(R.id.llItemDetailsDetails)
        val txtViewOrderDetails: TextView = itemView.findViewById(R.id.txtViewOrderDetails)
        val txtCurrentStatus: TextView = itemView.findViewById(R.id.txtCurrentStatus)
        /**
         * rlTracking holds the step timeline; txtOrderRefundStatusShow shows it and txtViewLess
         * hides it again.
         */
        val rlTracking: RelativeLayout = itemView.findViewById(R.id.rlTracking)
        val imgUnderReview: ImageView = itemView.findViewById(R.id.imgUnderReview)
        val viewUnderReview: View = itemView.findViewById(R.id.viewUnderReview)

        val imgAcceptedReview: ImageView = itemView.findViewById(R.id.imgAcceptedReview)
        val viewAcceptedReview: View = itemView.findViewById(R.id.viewAcceptedReview)

        val imgPickupSheduled: ImageView = itemView.findViewById(R.id.imgPickupSheduled)
        val viewPickupSheduled: View = itemView.findViewById(R.id.viewPickupSheduled)

        /**
         * Connector views exist for the under-review, accepted, pick-up and received steps only;
         * the refunded step has an image and labels but no connector field.
         */
        val imgReceived: ImageView = itemView.findViewById(R.id.imgReceived)
        val viewReceived: View = itemView.findViewById(R.id.viewReceived)

        val imgRefunded: ImageView = itemView.findViewById(R.id.imgRefunded)


        /**
         * Step labels; the bind changes both their colour and, for the accepted and refunded
         * steps, their text depending on the status branch.
         */
        val txtUnderReview: TextView = itemView.findViewById(R.id.txtUnderReview)
        val txtUnderReviewDate: TextView = itemView.findViewById(R.id.txtUnderReviewDate)
        val txtAcceptedReview: TextView = itemView.findViewById(R.id.txtAcceptedReview)
        val txtPickupDate: TextView = itemView.findViewById(R.id.txtPickupDate)
        val txtPickup: TextView = itemView.findViewById(R.id.txtPickup)
        val txtReceived: TextView = itemView.findViewById(R.id.txtReceived)
        val txtRefunded: TextView = itemView.findViewById(R.id.txtRefunded)

        val txtOrderRefundStatusShow: TextView = itemView.findViewById(R.id.txtOrderRefundStatusShow)
        val txtTotalRefund: TextView = itemView.findViewById(R.id.txtTotalRefund)
        val txtViewLess: TextView = itemView.findViewById(R.id.txtViewLess)
        val txtRefundedDate: TextView = itemView.findViewById(R.id.txtRefundedDate)
        val txtShipmentReceivedDate: TextView = itemView.findViewById(R.id.txtShipmentReceivedDate)
        val txtAcceptedReviewDate: TextView = itemView.findViewById(R.id.txtAcceptedReviewDate)
    }
    /**
     * Running sum of the phone prices for the card currently being bound. Every bind resets it to
     * 0.0 and reads it back at the end, so its value only refers to the last card bound.
     */
    var total = 0.0
    public override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        // Inflating against parent with attachToRoot false applies the parent's layout params to
        // the card while leaving the attach step to RecyclerView.
        val v: View = LayoutInflater.from(mContext).inflate(
            R.layout.item_refund_order_history_details,
            parent,
            false
        )
        return ViewHolder(v)
    }

    /**
     * Counts straight from the stored list reference, so any change to that list must be followed
     * by a notify call for RecyclerView to see it.
     */
    override fun getItemCount(): Int {
        return mMobileList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Marking the holder non-recyclable keeps it from being handed to another position, so the
        // product rows added to llItemDetails and the click listeners set here stay with this
        // card.
        holder.setIsRecyclable(false)
        val item= mMobileList[position]
        val phone_list = item.phone_list
        holder.txtOrderID.text="Order ID - "+item.order_no
        holder.txtRefundID.text="Refund ID - "+item.refund_id
        // Quantity is the number of phone_list entries, because each phone is shown as its own row
        // with quantity 1.
        holder.txtTotalQuantity.text="Total Quantity - "+phone_list.size
        // The toggle reads the current visibility rather than tracking a flag. It therefore works
        // from whatever visibility the layout starts with: a tap on a GONE block shows it and
        // relabels the link "View Less", and the next tap reverses both.
        holder.txtViewOrderDetails.setOnClickListener {
            if (holder.llItemDetailsDetails.visibility==View.VISIBLE){
                holder.llItemDetailsDetails.visibility=View.GONE
                holder.txtViewOrderDetails.text="View Order Details"
            }else{
                holder.llItemDetailsDetails.visibility=View.VISIBLE
                holder.txtViewOrderDetails.text="View Less"
        }
        }
        // Cleared before the loop so this card's sum does not include prices from the previously
        // bound card.
        total = 0.0
        // One inflated product row per phone; every row goes through the same parse, fill and
        // style steps before it is appended to llItemDetails.
        for (i in phone_list.indices) {
            var defectsArray = JSONArray()
            // Parsing happens only when the string is longer than two characters and is not the
            // literal text "null". An empty string or "[]" keeps the empty array, so the defects
            // section is left at its layout default.
            if (phone_list[i].defects.length > 2 && phone_list[i].defects != "null") {
                defectsArray = JSONArray(phone_list[i].defects)
            }
            // Inflated with a null root, so the row's own root layout attributes from XML are not
            // applied; it is attached to llItemDetails at the end of the loop.
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_order_product_dhanak, null)
            val txtModel: TextView = view.findViewById(R.id.txtModel)
            val txtQuantity: TextView = view.findViewById(R.id.txtQuantity)
            val txtTotal: TextView = view.findViewById(R.id.txtTotal)
            val txtRamRom: TextView = view.findViewById(R.id.txtRamRom)
            val txtCategory: TextView = view.findViewById(R.id.txtCategory)
            val txtDeliveryData: TextView = view.findViewById(R.id.txtDeliveryData)
            val txtStatus: TextView = view.findViewById(R.id.txtStatus)
            val llDefects: LinearLayout = view.findViewById(R.id.llDefects)
            val txtDefects: LinearLayout = view.findViewById(R.id.txtDefects)
            val llCatDescription: LinearLayout = view.findViewById(R.id.llCatDescription)
            val llCatDescriptionParent: LinearLayout =
                view.findViewById(R.id.llCatDescriptionParent)
            val txtBranding: TextView = view.findViewById(R.id.txtBranding)
            txtModel.text = phone_list[i].model
            txtQuantity.text = "Quantity - 1"
            // Commas are stripped only for the numeric part, so a price "12,499" displays as
            // "12,499 * 1 = 12499.0" because Double prints with a trailing ".0".
            txtTotal.text =
                phone_list[i].price + " * 1 = " + 1 * phone_list[i].price.replace(",","")
                    .toDouble()
            txtRamRom.text =
                "RAM/ROM - " + phone_list[i].ram_rom
            txtCategory.text =
                "Category - " + phone_list[i].category

            // Each defect object's "name" becomes a TextView with a dot drawable on its left and
            // 10 px padding to the text; removeAllViews first clears any children the inflated
            // layout put in txtDefects.
            if (defectsArray.length() > 0) {
                llDefects.visibility = View.VISIBLE
                txtDefects.removeAllViews()
                for (d in 0 until defectsArray.length()) {
                    val jsonObject = defectsArray.getJSONObject(d)
                    val defectView = TextView(mContext)
                    defectView.text = jsonObject.getString("name")
                    defectView.compoundDrawablePadding =10
                    defectView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.dot_black), null, null, null)
                    txtDefects.addView(defectView)
                }
            }

            // categoryDescription is skipped only when it is the literal string "null". Otherwise
            // it must be a JSON object holding a "description" array and a "branding" string,
            // since getJSONArray and getString throw when a key is missing.
            if (phone_list[i].categoryDescription != "null") {
                llCatDescriptionParent.visibility = View.VISIBLE
                llCatDescription.background =
                    ContextCompat.getDrawable(mContext, R.drawable.bg_img_layout)
                    val catObject= JSONObject(phone_list[i].categoryDescription)
                val jsonArray:JSONArray=catObject.getJSONArray("description")
                // Branding is padded with two spaces on each side for display; the visibility
                // check further down reads the raw value, not this padded text.
                txtBranding.text ="  "+ catObject.getString("branding") +"  "
                // Each description entry is [iconUrl, text]
                for (j in 0 until jsonArray.length()) {
                    // Index 1 is the description text and index 0 is the icon URL, which Glide
                    // loads asynchronously into this entry's image.
                    val catDescription:JSONArray= jsonArray.getJSONArray(j)
                    val categoryView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_category_description, null)
                    val imgIcon: ImageView = categoryView.findViewById(R.id.imgIcon)
                    val txtDescription: TextView = categoryView.findViewById(R.id.txtDescription)
                    txtDescription.text= catDescription.getString(1)
                    Glide.with(mContext).load(catDescription.getString(0)).into(imgIcon)
                    llCatDescription.addView(categoryView)
                }
                // The description block is shown only when at least one entry was added, for
                // example hidden for "description": [].
                if (jsonArray.length() > 0) {
                    llCatDescription.visibility = View.VISIBLE
                } else {
                    llCatDescription.visibility = View.GONE
                }
                // Branding is shown only when it is longer than two characters: a value like "Ok"
                // is hidden, "ABC" is shown.
                if (catObject.getString("branding").length > 2) {
                    txtBranding.visibility = View.VISIBLE
                } else {
                    txtBranding.visibility = View.GONE
                }
            }

                // The "Reject Reason" prefix is written only for a non-empty comment, but the
                // field is made visible either way, so an empty comment leaves the layout's own
                // text showing.
                if (phone_list[i].comment.isNotEmpty()){
                    txtDeliveryData.text = "Reject Reason - " + phone_list[i].comment
                }
                txtDeliveryData.visibility = View.VISIBLE
            txtStatus.text =
                phone_list[i].return_request_status
            txtStatus.visibility = View.VISIBLE
            // Per-phone status colour, matched ignoring case: "Request Rejected" is red and every
            // other status, including unknown ones, is green.
            if (phone_list[i].return_request_status.equals("Request Rejected",true)){
                txtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.dhanak_red))
            }else{
                txtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
            }
            // Colours and typefaces are set explicitly on each row, which overrides whatever the
            // product layout defines for these fields.
            txtModel.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            txtQuantity.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            txtTotal.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            txtRamRom.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            txtCategory.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            txtDeliveryData.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            total += phone_list[i].price.replace(",","").toDouble()
            txtQuantity.setTypeface(null, Typeface.NORMAL)
            txtTotal.setTypeface(null, Typeface.NORMAL)
            txtRamRom.setTypeface(null, Typeface.NORMAL)
            txtCategory.setTypeface(null, Typeface.NORMAL)
            holder.llItemDetails.addView(view)
        }
        // Written as Double.toString, so the example above shows "2000.0" with no currency
        // formatting.
        holder.txtTotalRefund.text = total.toString()
        // The summary line shows the raw status string. Its colour is set in the matching branch
        // of the when below, and an unmatched status keeps the layout's colour.
        holder.txtCurrentStatus.text = item.request_status

        // The two listeners swap the card between a summary state (current status plus the "show"
        // link) and a tracking state (timeline plus the "view less" link); each hides its own link
        // and shows the other.
        holder.txtOrderRefundStatusShow.setOnClickListener {
            holder.rlTracking.visibility=View.VISIBLE
            holder.txtCurrentStatus.visibility=View.GONE
            holder.txtOrderRefundStatusShow.visibility=View.GONE
            holder.txtViewLess.visibility=View.VISIBLE
        }
        holder.txtViewLess.setOnClickListener {
            holder.txtOrderRefundStatusShow.visibility=View.VISIBLE
            holder.txtCurrentStatus.visibility=View.VISIBLE
            holder.txtViewLess.visibility=View.GONE
            holder.rlTracking.visibility=View.GONE
        }
        // Colour the tracking steps according to the request status
        when {
            // Branches are tried in order with case-insensitive equality. A status matching none
            // of them leaves the timeline views unchanged. Under review: only the first step gets
            // the pending icon and colour, and the other four stay gray.
            item.request_status.equals("Request Under Review",true) -> {
                holder.txtCurrentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                Glide.with(mContext).load(R.drawable.bg_ovalock).into(holder.imgUnderReview)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgAcceptedReview)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgPickupSheduled)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgReceived)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgRefunded)
                holder.viewUnderReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.viewAcceptedReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.viewPickupSheduled.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))

                holder.txtUnderReview.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.txtAcceptedReview.setTextColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.txtPickup.setTextColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.txtReceived.setTextColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.txtRefunded.setTextColor(ContextCompat.getColor(mContext, R.color.gray))

                // Only the under-review date relates to a reached step here; the second step's
                // label text is not set in this branch and keeps the layout's text.
                holder.txtPickupDate.text=item.estimated_pick_up_scheduled_date
                holder.txtRefundedDate.text=item.refund_processed_date
                holder.txtUnderReviewDate.text=item.return_date
            }
            // Accepted: the first two steps turn green with success dots, and pick-up, received
            // and refunded stay gray.
            item.request_status.equals("Request Accepted",true) -> {
                holder.txtCurrentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                Glide.with(mContext).load(R.drawable.success_dot).into(holder.imgUnderReview)
                Glide.with(mContext).load(R.drawable.success_dot).into(holder.imgAcceptedReview)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgPickupSheduled)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgReceived)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgRefunded)
                holder.viewUnderReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.viewAcceptedReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.viewPickupSheduled.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))

                holder.txtUnderReview.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.txtAcceptedReview.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.txtPickup.setTextColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.txtReceived.setTextColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.txtRefunded.setTextColor(ContextCompat.getColor(mContext, R.color.gray))

                holder.txtPickupDate.text=item.estimated_pick_up_scheduled_date
                holder.txtRefundedDate.text=item.refund_processed_date
                // The second label is rewritten per branch because it doubles as the accept or
                // reject step; its date is the last status-update date.
                holder.txtAcceptedReview.text="Request Accepted"
                holder.txtUnderReviewDate.text=item.return_date
                holder.txtAcceptedReviewDate.text=item.request_status_updated_date
            }
            // Rejected: the first two steps get failure dots and red labels, and the rest stay
            // gray; the second label reads "Request Rejected".
            item.request_status.equals("Request Rejected",true) -> {
                holder.txtCurrentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                Glide.with(mContext).load(R.drawable.failure_dot).into(holder.imgUnderReview)
                Glide.with(mContext).load(R.drawable.failure_dot).into(holder.imgAcceptedReview)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgPickupSheduled)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgReceived)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgRefunded)
                holder.viewUnderReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.viewAcceptedReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.viewPickupSheduled.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))

                holder.txtUnderReview.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.txtAcceptedReview.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.txtPickup.setTextColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.txtReceived.setTextColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.txtRefunded.setTextColor(ContextCompat.getColor(mContext, R.color.gray))

                holder.txtPickupDate.text=item.estimated_pick_up_scheduled_date
                holder.txtRefundedDate.text=item.refund_processed_date
                holder.txtAcceptedReview.text="Request Rejected"
                holder.txtUnderReviewDate.text=item.return_date
                holder.txtAcceptedReviewDate.text=item.request_status_updated_date
            }
            // Pick-up scheduled: the first three steps show the pending icon and colour, and
            // received and refunded stay gray.
            item.request_status.equals("Pick-up Scheduled",true) -> {
                holder.txtCurrentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                Glide.with(mContext).load(R.drawable.bg_ovalock).into(holder.imgUnderReview)
                Glide.with(mContext).load(R.drawable.bg_ovalock).into(holder.imgAcceptedReview)
                Glide.with(mContext).load(R.drawable.bg_ovalock).into(holder.imgPickupSheduled)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgReceived)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgRefunded)
                holder.viewUnderReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.viewAcceptedReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.viewPickupSheduled.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray))

                holder.txtUnderReview.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.txtAcceptedReview.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.txtPickup.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.txtReceived.setTextColor(ContextCompat.getColor(mContext, R.color.gray))
                holder.txtRefunded.setTextColor(ContextCompat.getColor(mContext, R.color.gray))

                // This branch sets pick-up, under-review and accepted dates only; txtRefundedDate
                // and txtShipmentReceivedDate are not written here.
                holder.txtPickupDate.text=item.estimated_pick_up_scheduled_date
                holder.txtUnderReviewDate.text=item.return_date
                holder.txtAcceptedReviewDate.text=item.request_status_updated_date
                holder.txtAcceptedReview.text="Request Accepted"
            }
            // Shipment received: the first four steps are pending-coloured, and only the refunded
            // step stays gray.
            item.request_status.equals("Shipment Received",true) -> {
                holder.txtCurrentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                Glide.with(mContext).load(R.drawable.bg_ovalock).into(holder.imgUnderReview)
                Glide.with(mContext).load(R.drawable.bg_ovalock).into(holder.imgAcceptedReview)
                Glide.with(mContext).load(R.drawable.bg_ovalock).into(holder.imgPickupSheduled)
                Glide.with(mContext).load(R.drawable.bg_ovalock).into(holder.imgReceived)
                Glide.with(mContext).load(R.drawable.dot_gray).into(holder.imgRefunded)
                holder.viewUnderReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.viewAcceptedReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.viewPickupSheduled.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPending))

                holder.txtUnderReview.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.txtAcceptedReview.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.txtPickup.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.txtReceived.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending))
                holder.txtRefunded.setTextColor(ContextCompat.getColor(mContext, R.color.gray))


                holder.txtPickupDate.text=item.estimated_pick_up_scheduled_date
                holder.txtRefundedDate.text=item.refund_processed_date
                holder.txtUnderReviewDate.text=item.return_date
                holder.txtShipmentReceivedDate.text=item.shipment_received_date
                holder.txtAcceptedReviewDate.text=item.request_status_updated_date
                holder.txtAcceptedReview.text="Request Accepted"
            }
            // Refund rejected: all five steps get failure dots and red labels, the final label
            // reads "Refund Rejected", and the second still reads "Request Accepted".
            item.request_status.equals("Refund rejected",true) -> {
                holder.txtCurrentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                Glide.with(mContext).load(R.drawable.failure_dot).into(holder.imgUnderReview)
                Glide.with(mContext).load(R.drawable.failure_dot).into(holder.imgAcceptedReview)
                Glide.with(mContext).load(R.drawable.failure_dot).into(holder.imgPickupSheduled)
                Glide.with(mContext).load(R.drawable.failure_dot).into(holder.imgReceived)
                Glide.with(mContext).load(R.drawable.failure_dot).into(holder.imgRefunded)
                holder.viewUnderReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.viewAcceptedReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.viewPickupSheduled.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1Red))

                holder.txtUnderReview.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.txtAcceptedReview.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.txtPickup.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.txtReceived.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))
                holder.txtRefunded.setTextColor(ContextCompat.getColor(mContext, R.color.pay1Red))

                holder.txtPickupDate.text=item.estimated_pick_up_scheduled_date
                holder.txtRefundedDate.text=item.refund_processed_date
                holder.txtUnderReviewDate.text=item.return_date
                holder.txtRefunded.text="Refund Rejected"
                holder.txtShipmentReceivedDate.text=item.shipment_received_date
                holder.txtAcceptedReviewDate.text=item.request_status_updated_date
                holder.txtAcceptedReview.text="Request Accepted"
            }
            // Refunded: every step gets a success dot and green colour, and every date field this
            // adapter writes is filled from the item.
            item.request_status.equals("Refunded",true) -> {
                holder.txtCurrentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                Glide.with(mContext).load(R.drawable.success_dot).into(holder.imgUnderReview)
                Glide.with(mContext).load(R.drawable.success_dot).into(holder.imgAcceptedReview)
                Glide.with(mContext).load(R.drawable.success_dot).into(holder.imgPickupSheduled)
                Glide.with(mContext).load(R.drawable.success_dot).into(holder.imgReceived)
                Glide.with(mContext).load(R.drawable.success_dot).into(holder.imgRefunded)
                holder.viewUnderReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.viewAcceptedReview.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.viewPickupSheduled.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.viewReceived.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pay1_green))

                holder.txtUnderReview.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.txtAcceptedReview.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.txtPickup.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.txtReceived.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))
                holder.txtRefunded.setTextColor(ContextCompat.getColor(mContext, R.color.pay1_green))

                holder.txtPickupDate.text=item.estimated_pick_up_scheduled_date
                holder.txtRefundedDate.text=item.refund_processed_date
                holder.txtAcceptedReview.text="Request Accepted"
                holder.txtUnderReviewDate.text=item.return_date
                holder.txtShipmentReceivedDate.text=item.shipment_received_date
                holder.txtAcceptedReviewDate.text=item.request_status_updated_date
            }
        }

    }

}
