/*
 * Shows one row per returned order item, where the user picks an IMEI and a major issue, attaches
 * images and types a comment. Every choice goes back to the host through the OnDeleteClicked
 * callbacks, tagged with the row position; the adapter never writes into OrderItemList itself.
 * onBindViewHolder rebuilds both spinner lists on every bind. It then restores the selections from
 * the item's imei, strIssue, imgPath and comment, and installs fresh listeners, so a row shows
 * only what its item holds at bind time.
 */
package com.dranono.pay1distributor.UI.dhanak.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.ReturnOrderActivity
import com.dranono.pay1distributor.UI.dhanak.model.OrderItemList

class ReturnDetailsAdapter(
    context: Context,
    mobileList: ArrayList<OrderItemList>,
    quantitySelected: OnDeleteClicked,
    private val act: ReturnOrderActivity
) :
    RecyclerView.Adapter<ReturnDetailsAdapter.ViewHolder>() {
    val mContext = context
    lateinit var orderListAdapter: SelectImageAdapter
    /**
     * This is the same ArrayList instance the caller passed in, so getItemCount reflects any
     * additions or removals the caller makes to it.
     */
    private val mMobileList: ArrayList<OrderItemList> = mobileList
    private val quantitySelect: OnDeleteClicked = quantitySelected
    private var isSet = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val orderListView: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_return_details, parent, false)
        return ViewHolder(orderListView)
    }

    /**
     * Views are looked up once per inflated row and reused when the row is recycled for another
     * item.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //For display info in the RecyclerView
        var spinner: Spinner = itemView.findViewById(R.id.spinImei)
        var spinIssue: Spinner = itemView.findViewById(R.id.spinIssue)
        var imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
        var txtPhoneModel: TextView = itemView.findViewById(R.id.txtPhoneModel)
        var imgCamera: ImageView? = itemView.findViewById(R.id.imgCamera)
        var checkBatteryIssue: CheckBox = itemView.findViewById(R.id.checkBatteryIssue)
        var checkDisplayIssue: CheckBox = itemView.findViewById(R.id.checkDisplayIssue)
        var checkNetworkIssue: CheckBox = itemView.findViewById(R.id.checkNetworkIssue)
        var checkOtherIssue: CheckBox = itemView.findViewById(R.id.checkOtherIssue)
        var edtComment: EditText = itemView.findViewById(R.id.edtComment)
        var imgAddDocument: ImageView = itemView.findViewById(R.id.imgAddDocument)
        var llDocParent: LinearLayout = itemView.findViewById(R.id.llDocParent)
        /**
         * Remembers the watcher added during the last bind. An EditText keeps every TextWatcher
         * added to it, so without this a recycled row would keep reporting comments under earlier
         * positions.
         */
        var commentWatcher: TextWatcher? = null
    }

    override fun getItemCount(): Int {
        return mMobileList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mobileListData = mMobileList[position]
        val imeiList = mobileListData.all_imei
        // all_imei is pipe-separated. For example, "111|222" splits into ["111","222"], and after
        // the placeholder the spinner holds three entries, so split entry i sits at spinner index
        // i+1. An empty all_imei still yields one empty entry.
        var imeiArray = imeiList.split("|")
        var listImei = ArrayList<String>()
        listImei.add("Select IMEI")
        listImei.addAll(imeiArray)

        // The fixed labels double as stored values: strIssue is restored only when it equals one
        // of these strings exactly.
        val strMajorIssue = arrayListOf<String>()
        strMajorIssue.add("Select Major Issue")
        strMajorIssue.add("Battery Issue")
        strMajorIssue.add("Display Issue")
        strMajorIssue.add("Network Issue")
        strMajorIssue.add("Other")


        val imeiadapter = ArrayAdapter(mContext, R.layout.view_spinner_item, listImei)
        imeiadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        holder.spinner.adapter = imeiadapter

        val issueadapter = ArrayAdapter(mContext, R.layout.view_spinner_item, strMajorIssue)
        issueadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        holder.spinIssue.adapter = issueadapter

        holder.txtPhoneModel.text = mobileListData.model
        // The position captured here is the bind-time position, and every callback below reports
        // that value.
        holder.imgDelete.setOnClickListener {
            quantitySelect.onDeleteClicked(
                position
            )
        }
        // Searches linearly for the stored IMEI and selects the first equal entry. With no match,
        // the spinner selection is left untouched.
        if (mobileListData.imei.isNotEmpty()) {

            for (i in listImei.indices) {
                if (mobileListData.imei.equals(listImei.get(i))) {
                    holder.spinner.setSelection(i)
                    break
                }

            }
        }
        if (mobileListData.strIssue.isNotEmpty()) {
            for (i in strMajorIssue.indices) {
                if (mobileListData.strIssue.equals(strMajorIssue.get(i))) {
                    holder.spinIssue.setSelection(i)
                    break
                }

            }
        }

        // Each tap appends one more empty image tile to llDocParent. These tiles report -1 as
        // their index because they hold no stored image yet.
        holder.imgAddDocument.setOnClickListener {

            val orderListView: View =
                LayoutInflater.from(mContext).inflate(R.layout.item_select_image, null)
            val imgCamera = orderListView.findViewById<ImageView>(R.id.imgCamera)
            // The LinearLayout.LayoutParams width is in pixels, so each tile is 150 px wide and
            // fills the parent's height.
            orderListView.layoutParams = LinearLayout.LayoutParams(150, ViewGroup.LayoutParams.MATCH_PARENT)

            imgCamera.setOnClickListener {
                quantitySelect.onCameraClicked(position, holder.spinner.selectedItem.toString(), -1)
                // The comment is sent along with every camera click, and also whenever the text in
                // edtComment changes.
                quantitySelect.onCommentAdded(position, holder.edtComment.text.toString())
            }
            holder.llDocParent.addView(orderListView)

        }
        // imgPath is pipe-separated. For example, "a.jpg|b.jpg" produces two tiles that report
        // indices 0 and 1, each loaded through Glide. removeAllViews runs first because a recycled
        // row still holds the previous item's tiles.
        if (mobileListData.imgPath.isNotEmpty()) {
            holder.llDocParent.removeAllViews()

            val imgArray=mobileListData.imgPath.split("|")
            for (i in 0 until imgArray.size)
            {
                val orderListView: View =
                    LayoutInflater.from(mContext).inflate(R.layout.item_select_image, null)
                val imgCamera = orderListView.findViewById<ImageView>(R.id.imgCamera)
                orderListView.layoutParams = LinearLayout.LayoutParams(150, ViewGroup.LayoutParams.MATCH_PARENT)

                imgCamera.setOnClickListener {
                    quantitySelect.onCameraClicked(
                        position,
                        holder.spinner.selectedItem.toString(),
                        i
                    )
                    quantitySelect.onCommentAdded(position, holder.edtComment.text.toString())
                }
                Glide.with(mContext).load(imgArray[i]).into(imgCamera);
                holder.llDocParent.addView(orderListView)
            }

        }
        else
        {
            // With no stored images, the row is reset to exactly one empty tile that reports -1.
            holder.llDocParent.removeAllViews()
            val orderListView: View =
                LayoutInflater.from(mContext).inflate(R.layout.item_select_image, null)
            val imgCamera = orderListView.findViewById<ImageView>(R.id.imgCamera)
            orderListView.layoutParams = LinearLayout.LayoutParams(150, ViewGroup.LayoutParams.MATCH_PARENT)

            imgCamera.setOnClickListener {
                quantitySelect.onCameraClicked(position, holder.spinner.selectedItem.toString(), -1)
                quantitySelect.onCommentAdded(position, holder.edtComment.text.toString())
            }
            holder.llDocParent.addView(orderListView)

        }


        holder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                index: Int,
                id: Long
            ) {

                // Serials are padded with the same placeholder as the IMEI list, so the same
                // spinner index pairs an IMEI with its serial. For example, all_imei "111|222" and
                // all_serials "S1|S2" at index 2 give "222" and "S2". The two lists must line up
                // entry for entry.
                val serialList = mobileListData.all_serials
                var serialArray = serialList.split("|")
                var listSerial = ArrayList<String>()
                listSerial.add("Select IMEI")
                listSerial.addAll(serialArray)

                // The argument in the slot named comment carries the selected IMEI text, and the
                // third carries the matching serial.
                quantitySelect.onIMEISelected(
                    position,
                    holder.spinner.selectedItem.toString(),
                    listSerial[holder.spinner.selectedItemPosition]
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        holder.spinIssue.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                index: Int,
                id: Long
            ) {

                // Reports the chosen label together with the current IMEI. isChecked is always
                // true and checkPos always 1, whatever entry is picked, including the "Select
                // Major Issue" placeholder.
                quantitySelect.onCheckChanged(
                    position,
                    true,
                    holder.spinIssue.selectedItem.toString(),
                    holder.spinner.selectedItem.toString(),
                    1
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // The old watcher is detached before setText, so restoring the saved comment does not get
        // reported back to the host as a new edit.
        holder.commentWatcher?.let { holder.edtComment.removeTextChangedListener(it) }
        if(mobileListData.comment.isNotEmpty())
        {
            holder.edtComment.setText(mobileListData.comment.toString())
        }
        else
        {
            holder.edtComment.setText("")

        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each change sends the full current text, not just the edit, so the host simply
                // keeps the latest value; a null Editable is sent as an empty string.
                quantitySelect.onCommentAdded(position, s?.toString() ?: "")
            }
        }
        holder.commentWatcher = watcher
        holder.edtComment.addTextChangedListener(watcher)

    }

    /**
     * Callbacks through which the host receives every edit made in a row, each tagged with the
     * row's bind-time position.
     */
    interface OnDeleteClicked {
        fun onDeleteClicked(position: Int)
        fun onIMEISelected(position: Int, comment: String, serial: String)
        fun onCheckChanged(
            position: Int,
            isChecked: Boolean,
            msg: String,
            imei: String,
            checkPos: Int
        )
        /**
         * deleteIndex is -1 for a new image slot, or the index of the stored image within imgPath
         * that the tapped tile shows.
         */
        fun onCameraClicked(position: Int, imei: String, deleteIndex: Int)
        fun onCommentAdded(position: Int, comment: String)
    }
}
