package com.dranono.pay1distributor.UI.dhanak.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranono.pay1distributor.R

/**
 * Shows one slot per "|"-separated image path, plus a final slot with the camera icon.
 */
class SelectImageAdapter(
    context: Context,
    mobileList: String,
    imei: String,
    quantitySelected: OnCameraClicked
)
    : RecyclerView.Adapter<SelectImageAdapter.ViewHolder>() {

    val mContext: Context = context
    private val mMobileList: String = mobileList
    private val quantitySelect: OnCameraClicked = quantitySelected
    private val imei: String = imei


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgCamera = itemView.findViewById<ImageView>(R.id.imgCamera)

    }

    // Usually involves inflating a layout from XML and returning the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = mContext
        val inflater = LayoutInflater.from(context)

        // Inflate the custom layout
        val contactView = inflater.inflate(R.layout.item_select_image, parent, false)

        // Return a new holder instance
        return  ViewHolder(contactView)
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Image paths are separated by "|"
        val mobileListData: List<String> = mMobileList.split("|")

        holder.imgCamera.setOnClickListener{
            // Passes the slot index and IMEI so the listener can tell which slot of which device
            // was tapped.
            quantitySelect.onCameraClicked(position,imei)

        }
        for (i in mobileListData)
        {
            // The extra last item has no image and shows the camera icon
            if (position < mobileListData.size && mobileListData[position].isNotEmpty())
            {
                Glide.with(mContext).load(mobileListData[position]).into(holder.imgCamera)
            }
            else
            {
                // Used for the extra last slot, and also for an empty segment such as the middle
                // of "a||b".
                Glide.with(mContext).load(R.drawable.ic_baseline_camera_alt_24).into(holder.imgCamera)
            }
        }

    }



    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        // An empty string splits into one empty element, so without this check it would count 2. A
        // string like "a|b" gives 3 slots: two images and the camera slot.
        if (mMobileList.isEmpty())
            return 1
        else
            return mMobileList.split("|").size + 1
    }

    interface OnCameraClicked {
        fun onCameraClicked(
            position: Int,
            imei: String
        )
    }

}
