/*
 * Shows a checkout screen for the items passed in through the launching intent, prices them, and
 * places the order through DhanakService. setData reads the item list and buyer address from the
 * intent, builds the cart JSON and the subtotal, then asks the server for a delivery quote. That
 * quote fills in the delivery charge, the percentage discount and the total, and enables or
 * disables the pay button. Quantity changes from MobileListAdapter come back through
 * transactionSelected, which rebuilds the cart JSON and the subtotal and asks for a fresh quote.
 * Paying goes through a confirmation sheet and a wallet balance check before createOrder, and a
 * new address can be saved from a bottom sheet, after which the quote is refreshed for its
 * pincode.
 */
package com.dranono.pay1distributor.UI.dhanak

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.adapter.MobileListAdapter
import com.dranono.pay1distributor.UI.dhanak.model.MobileListData
import com.dranono.pay1distributor.UI.dhanak.network.DhanakService
import com.dranono.pay1distributor.UI.onewallet.OneWalletHomeActivity
import com.dranono.pay1distributor.Utils.Constant
import com.dranono.pay1distributor.Utils.Log
import com.dranono.pay1distributor.Utils.Pay1Library
import com.dranono.pay1distributor.Utils.UIUtility
import kotlinx.android.synthetic.main.activity_cart.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the adapter's OnTransactionSelected listener, so quantity edits in the list
 * flow back into this activity's cart JSON and totals.
 */
class CartActivity : AppCompatActivity(), MobileListAdapter.OnTransactionSelected {
    /**
     * Replaced on each showDialog call, and hideDialog dismisses whichever one was shown last.
     * Every hideDialog call here runs after a showDialog, since the lateinit field would throw if
     * read before the first one.
     */
    private lateinit var progressDialog: ProgressDialog
    /**
     * Created once in setData and reused by every add-address sheet, so addAddress can dismiss it
     * from its network callback after a successful save.
     */
    lateinit var dialogBottomSheetDialog: Dialog
    /**
     * Items in the cart, each with an id, ordered quantity, price, defect price and a defects JSON
     * string. transactionSelected edits or removes entries, and server replies attach out-of-stock
     * messages to them.
     */
    var arrOrderList: ArrayList<MobileListData> = ArrayList()
    /**
     * Request form of the cart: one object per item holding unique_key, quantity and defect_id. It
     * is rebuilt from arrOrderList whenever the list changes and is sent with both the delivery
     * quote and the order.
     */
    lateinit var cartItemsObject: JSONArray
    lateinit var mobileListAdapter: MobileListAdapter
    /**
     * Sum of ordered quantity times unit price, where items that carry defects use the defect
     * price instead of the regular price.
     */
    var subTotal: Double = 0.0
    /**
     * Always recomputed as subTotal plus deliveryCharge minus discountCalculated before it is
     * displayed or checked against the wallet balance.
     */
    var total: Double = 0.0
    var deliveryCharge: Double = 0.0
    /**
     * discount holds the percentage from the last quote, and discountCalculated holds that
     * percentage applied to subTotal, in currency.
     */
    var discount: Double = 0.0
    var discountCalculated: Double = 0.0
    /**
     * Sent with every delivery quote and with the order; setData assigns it before the first
     * request reads it.
     */
    lateinit var pincode:String
    private lateinit var mContext: Context
    /**
     * setData must run before registerListener, because it assigns mContext and the state that the
     * click listeners and network callbacks read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)
        setData()
        registerListener()
    }

    private fun registerListener() {
        // Paying requires the address radio button to be checked; otherwise only a toast is shown
        // and no dialog opens.
        txtPay.setOnClickListener {
            if(rdoBtnAddress.isChecked) {
                showConfirmDialog()
            }
            else{
                Toast.makeText(mContext,"Please select delivery address first",Toast.LENGTH_LONG).show()

            }

        }
        txtAddAddress.setOnClickListener {
            showAddAddressDialog(0)
        }
    }

    /**
     * Builds a non-cancelable sheet that shows the amount to be taken from the wallet and either
     * places the order or, when the balance is short, opens the insufficient-balance sheet.
     */
    private fun showConfirmDialog() {
        val sheetDialog: Dialog = BottomSheetDialog(mContext)
        sheetDialog.setCancelable(false)

        sheetDialog.setContentView(R.layout.layout_bottom_sheet_confirm_order)
        // Clearing the background of the sheet's container leaves only the inflated layout's own
        // background drawn.
        sheetDialog.setOnShowListener { dialog: DialogInterface? ->
            val bottomSheet = sheetDialog.findViewById<View>(
                R.id.design_bottom_sheet
            )
            bottomSheet?.setBackgroundResource(android.R.color.transparent)
        }

        val txtTotalAmountToPay = sheetDialog.findViewById<TextView>(R.id.txtTotalAmountToPay)
        // The total is inserted as the text of a Double, for example 950.0.
        txtTotalAmountToPay.setText(getString(R.string.amount_will_be_decuted_from_your_pay1_wallet,""+total))
        val txtCancel = sheetDialog.findViewById<TextView>(R.id.txtCancel)
        val txtConfirm = sheetDialog.findViewById<TextView>(R.id.txtConfirm)

        txtConfirm.setOnClickListener {
            // The balance is converted to Double and compared with total. If it falls short, this
            // sheet stays open and the insufficient-balance sheet opens above it.
            var balance = Pay1Library.getBalance()
            if (balance.toDouble() < total) {
                showInsufficientBalanceDialog()
            }
            else{
                // The sheet is dismissed as soon as the request is queued, not when the server
                // answers; createOrder shows its own progress dialog.
                createOrder()
                sheetDialog.dismiss()
            }
        }

        txtCancel.setOnClickListener {
            sheetDialog.dismiss()
        }

        sheetDialog.show()
    }

    /**
     * Offers a route to the wallet top-up screen. Opening that screen does not dismiss this sheet,
     * so only imgClose closes it.
     */
    private  fun showInsufficientBalanceDialog()
    {

        val sheetDialog: Dialog = BottomSheetDialog(mContext)
        sheetDialog.setCancelable(false)
        sheetDialog.setContentView(R.layout.layout_buttom_sheet_insufficient_balance)
        sheetDialog.setOnShowListener { dialog: DialogInterface? ->
            val bottomSheet = sheetDialog.findViewById<View>(
                R.id.design_bottom_sheet
            )
            bottomSheet?.setBackgroundResource(android.R.color.transparent)
        }

        val txtTopupBalance = sheetDialog.findViewById<TextView>(R.id.txtTopupBalance)
        val imgClose = sheetDialog.findViewById<ImageView>(R.id.imgClose)

        txtTopupBalance.setOnClickListener {
            val intent =  Intent(mContext, OneWalletHomeActivity::class.java)
            startActivity(intent)
        }

        imgClose.setOnClickListener {
            sheetDialog.dismiss()
        }


        sheetDialog.show()
    }

    /**
     * Initializes the context, the toolbar and the list, then derives the subtotal and cart JSON
     * from the intent's items, and finally shows the buyer address and requests a delivery quote.
     */
    private fun setData() {
        mContext =  this
        dialogBottomSheetDialog = BottomSheetDialog(mContext)
        setSupportActionBar(toolbar)
        title = "Your Cart"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setDisplayShowHomeEnabled(true);
        cartItemsObject = JSONArray()
        // The orderlist extra is required; if it is missing, the !! throws here.
        arrOrderList = intent.getParcelableArrayListExtra<MobileListData>("orderlist")!!
        mobileListAdapter =
            MobileListAdapter(mContext, arrOrderList, this, true)
        recycler.adapter = mobileListAdapter
        // Example: quantity 2 with defect price "150" and defects "[{...}]" adds 300.0. The same
        // item with defects "[]" would use getPrice() instead.
        for (i in 0 until arrOrderList.size) {

            // getDefects() is a JSON array string, so "[]" (length 2) counts as no defects. Prices
            // go through Integer.parseInt, so they must be whole-number strings.
            if(arrOrderList.get(i).getDefects().length >2){
                subTotal += arrOrderList.get(i).getOrderedQuantity()
                    .times(Integer.parseInt(arrOrderList.get(i).getDefect_price().toString()))
            }
            else {
                subTotal += arrOrderList.get(i).getOrderedQuantity()
                    .times(Integer.parseInt(arrOrderList.get(i).getPrice().toString()))
            }
        }

        // Builds cartItemsObject from the same list; it must be filled before getDeliveryCharge
        // below, because the quote request sends it.
        for (i in 0 until arrOrderList.size) {

            var defectsData = ""
            // An empty defects string is treated as an empty array, since JSONArray would throw a
            // JSONException on "".
            val defects = if (arrOrderList.get(i).getDefects().isEmpty()) JSONArray() else JSONArray(arrOrderList.get(i).getDefects())
            if (defects.length() > 0) {
                for (j in 0 until defects.length()) {
                    val defectObject = defects.getJSONObject(j)
                    defectsData += defectObject.getString("id") + ","
                }
                // Drops the trailing comma, so defect ids 3 and 7 give "3,7". An item without
                // defects sends an empty defect_id.
                defectsData = defectsData.substring(0,defectsData.length-1)
            }
            val jsonObject = JSONObject()
            jsonObject.put("unique_key",arrOrderList.get(i).getId())
            jsonObject.put("quantity",arrOrderList.get(i).getOrderedQuantity())
            jsonObject.put("defect_id",defectsData)

            cartItemsObject.put(jsonObject)
        }

        val buyerDetails = intent.getStringExtra("address");

         // The address extra must be a JSON object string. When it has a pincode, the buyer_name,
         // address, location and pincode keys must all be present, since getString throws on a
         // missing key.
         val jsonObjectAddress = JSONObject(buyerDetails)
        if(jsonObjectAddress.has("pincode"))
        {
            pincode = jsonObjectAddress.getString("pincode")
            getDeliveryCharge(jsonObjectAddress.getString("pincode"))
            txtAddAddress.visibility = View.GONE
            rlDeliveryAddress.visibility = View.VISIBLE
            // Shows the saved address as four lines (name, address, location, pincode) on the
            // radio button that gates paying.
            rdoBtnAddress.setText(jsonObjectAddress.getString("buyer_name") + "\n" + jsonObjectAddress.getString("address") +"\n"+ jsonObjectAddress.getString("location")+"\n"+jsonObjectAddress.getString("pincode"))

        } else {
            txtAddAddress.visibility = View.VISIBLE
            // No saved address: request charges with a default pincode
            pincode = "123456"
            getDeliveryCharge(pincode)
        }

        // deliveryTime is optional; without it, the label keeps its layout text.
        if(jsonObjectAddress.has("deliveryTime"))
        {
            txtDeliveryTime.setText(jsonObjectAddress.getString("deliveryTime"))
        }


    }

    /**
     * Called by the adapter when an item's quantity changes. It updates or removes the matching
     * entry, rebuilds cartItemsObject and subTotal together, redraws the list and requests a new
     * quote, because the delivery charge and discount depend on the cart.
     */
    override fun transactionSelected(mobileListData: MobileListData, deletFalgForZeroQty: Boolean) {
        subTotal = 0.0
        for (i in 0 until arrOrderList.size) {
            // Items are matched by id. A zero quantity removes the match, and the loop stops right
            // after, so no index past the removal is read.
            if (arrOrderList.get(i).getId().equals(mobileListData.getId())) {
                if (mobileListData.getOrderedQuantity() == 0) {
                    arrOrderList.removeAt(i)
                    break
                }else{
                    arrOrderList.get(i)
                        .setOrderedQuantity(mobileListData.getOrderedQuantity())
                }
            }
        }
        // The cart JSON and the subtotal are rebuilt in one pass, so both match the list after
        // every edit.
        cartItemsObject = JSONArray()

        for (i in 0 until arrOrderList.size) {
            var defectsData = ""
            val defects = if (arrOrderList.get(i).getDefects().isEmpty()) JSONArray() else JSONArray(arrOrderList.get(i).getDefects())
            if (defects.length() > 0) {
                for (j in 0 until defects.length()) {
                    val defectObject = defects.getJSONObject(j)
                    defectsData += defectObject.getString("id") + ","
                }
                defectsData = defectsData.substring(0,defectsData.length-1)
            }
            val jsonObject = JSONObject()
            jsonObject.put("unique_key",arrOrderList.get(i).getId())
            jsonObject.put("quantity",arrOrderList.get(i).getOrderedQuantity())
            jsonObject.put("defect_id",defectsData)
            cartItemsObject.put(jsonObject)

            // Uses the same defect-price rule as setData: a defects string longer than "[]"
            // selects getDefect_price().
            if (arrOrderList.get(i).getDefects().length > 2) {
                subTotal += arrOrderList.get(i).getOrderedQuantity()
                    .times(Integer.parseInt(arrOrderList.get(i).getDefect_price().toString()))
            }
            else {
                subTotal += arrOrderList.get(i).getOrderedQuantity()
                    .times(Integer.parseInt(arrOrderList.get(i).getPrice().toString()))
            }
        }
        mobileListAdapter.notifyDataSetChanged()
        // pincode is the saved address's, the default one from setData, or the one addAddress saved.
        getDeliveryCharge(pincode)

    }

    /**
     * On the toolbar's up button, saves the current list as Gson JSON under the "cartItems"
     * preference and finishes. Other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val gson = Gson()
            val cartItem = gson.toJson(arrOrderList)
            Log.d("cartItem",cartItem)

            Pay1Library.setStringPreference("cartItems",cartItem)

            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves the list under "cartItems" the same way as the up button, so the cart screen is left
     * with the same saved state on both routes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val gson = Gson()
        val cartItem = gson.toJson(arrOrderList)
        Log.d("cartItem",cartItem)
        Pay1Library.setStringPreference("cartItems",cartItem)

        finish()
    }

    /**
     * Sends the user and session values from Constant, together with the current cart JSON and
     * pincode, to createOrder. On success it opens SuccessActivity; on rejection it redraws the
     * totals and attaches per-item messages.
     */
    private fun createOrder() {
        var strProgress = getString(R.string.please_wait)
        showDialog(strProgress)
        var mParam = HashMap<String, String>()
        mParam.put("userid", Constant.UserId)
        mParam.put("mobile", Constant.mobile)
        mParam.put("token",Constant.token)
        mParam.put("group_id", Constant.group_ids)
        mParam.put("action_taken_by",Constant.UserId)
        // Uses the latest cartItemsObject and pincode, which transactionSelected and addAddress
        // keep current.
        mParam.put("cart",cartItemsObject.toString())
        mParam.put("pincode",pincode)
        mParam.put("versioncode",98.toString())


        DhanakService.getDhanakService(this).createOrder(mParam)
            .enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    hideDialog()
                    Toast.makeText(mContext,"Unable to place order, please try again",Toast.LENGTH_LONG).show()
                }

                override fun onResponse(call: Call<JsonElement>,response: Response<JsonElement>) {
                    hideDialog()
                    // A non-successful HTTP reply shows nothing beyond hiding the progress dialog;
                    // a JSONException is only printed.
                    if (response.isSuccessful) {
                        try {
                            val jsonObject = JSONObject("${response.body()}")
                            val status = jsonObject.getString("status")
                            android.util.Log.d("__", jsonObject.toString())
                            // On success, the saved cart preference is cleared and the receipt
                            // screen receives the cart JSON, the list, the displayed subtotal and
                            // total text (with currency prefix), and the raw delivery charge and
                            // discount as strings.
                            if (status.equals("success", true)) {
                                Pay1Library.setStringPreference("cartItems","")
                                val intent = Intent(mContext, SuccessActivity::class.java)
                                intent.putExtra("cartItem", cartItemsObject.toString())
                                intent.putParcelableArrayListExtra("orderlist", arrOrderList)
                                intent.putExtra("subtotal", txtItems.text.toString())
                                intent.putExtra("total", txtTotalAmount.text.toString())
                                intent.putExtra("deliveryCharges", "" + deliveryCharge)
                                intent.putExtra("discount", "" + discountCalculated)
                                intent.putExtra("name", Constant.name)

                                intent.putExtra("address", rdoBtnAddress.text.toString())
                                var order_id = jsonObject.getString("order_id");

                                intent.putExtra("order_id", order_id)

                                startActivity(intent)
                                finish()
                            }
                            else {
                                // On a rejected order, the server's message is shown and the
                                // totals are redrawn from the stored fields without a new quote.
                                UIUtility.showAlertDialog(this@CartActivity,getString(R.string.error),jsonObject.getString("message"),getString(R.string.ok),null,null,null)
                                total = subTotal + deliveryCharge - discountCalculated
                                txtTotalAmount.text = getString(R.string.Rs) + total
                                txtDeliveryCharge.text = getString(R.string.Rs) + deliveryCharge
                                txtItems.text = getString(R.string.Rs) + subTotal
                                txtPay.text = "Pay " + getString(R.string.Rs) + total

                                // data maps item ids to objects with a message, and each item
                                // whose id matches a key gets that message. Keys whose value is
                                // not an object are skipped by the empty catch. If data is absent,
                                // getJSONObject throws and the outer catch ends the handler after
                                // the totals were redrawn.
                                var data = jsonObject.getJSONObject("data");
                                var keysIterator = data.keys()
                                while (keysIterator.hasNext()) {
                                    val currentKey = keysIterator.next()

                                    try {
                                        val message = data.getJSONObject("" + currentKey)
                                        for ( i in 0 until arrOrderList.size)
                                        {
                                            if(arrOrderList.get(i).getId().equals(currentKey.toString()))
                                            {
                                                arrOrderList.get(i).setOutOfStockMsg(message.getString("message"))

                                            }

                                        }
                                    }
                                    catch (e:Exception)
                                    {

                                    }
                                }

                                mobileListAdapter.notifyDataSetChanged()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

            })
    }

    /**
     * Shows a non-cancelable progress dialog titled with the given text and keeps it in
     * progressDialog for hideDialog.
     */
    private fun showDialog(progress: String) {
        progressDialog = ProgressDialog(mContext)
        progressDialog.setTitle("$progress")
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    private fun hideDialog() {
        progressDialog.dismiss()
    }

    /**
     * Requests the courier cost and discount for the given pincode and current cart, then redraws
     * the price rows and decides whether pay is enabled. A network failure only hides the progress
     * dialog, leaving the previous figures on screen.
     */
    private fun getDeliveryCharge(pincode: String) {
        var strProgress = getString(R.string.please_wait)
        showDialog(strProgress)
        var mParam = HashMap<String, String>()
        mParam.put("userid", Constant.UserId)
        mParam.put("mobile", Constant.mobile)
        mParam.put("token",Constant.token)
        mParam.put("pincode",pincode);
        mParam.put("cart", cartItemsObject.toString());
        android.util.Log.d("__cart",""+cartItemsObject.toString())

        DhanakService.getDhanakService(this).deliveryCharge(mParam)
            .enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    hideDialog()
                }

                override fun onResponse(call: Call<JsonElement>,response: Response<JsonElement>) {
                    hideDialog()
                    if (response.isSuccessful) {
                        try {
                            val jsonObject = JSONObject("${response.body()}")
                            val status = jsonObject.getString("status")
                            if (status.equals("success", true)) {
                                // courier_cost and discount arrive as strings and are parsed to
                                // Double. A non-numeric value throws and lands in the generic
                                // catch below, skipping the redraw.
                                deliveryCharge = jsonObject.getString("courier_cost").toDouble()
                                discount = jsonObject.getString("discount").toDouble()
                                if(discount >0) {
                                    // The discount is a percentage of subTotal: subTotal 1000.0
                                    // with discount 10 gives 100.0, and with courier_cost 50 the
                                    // total becomes 950.0. Pay is then enabled because the total
                                    // is above zero.
                                    discountCalculated = subTotal * discount / 100
                                } else{
                                    discountCalculated = 0.0
                                }
                                total = subTotal + deliveryCharge - discountCalculated
                                txtTotalAmount.text = getString(R.string.Rs) + total
                                txtDeliveryCharge.text = getString(R.string.Rs) + deliveryCharge
                                txtItems.text = getString(R.string.Rs) + subTotal
                                txtPay.text = "Pay " + getString(R.string.Rs) + total
                                txtDiscountCharge.text="" + discountCalculated
                                if(total > 0.0)
                                    txtPay.isEnabled = true
                                else
                                    txtPay.isEnabled = false
                                // The discount row is hidden exactly when no discount applies,
                                // including when the server sends zero or a negative value.
                                if (discountCalculated == 0.0) {
                                    txtDiscountApplied.visibility = View.GONE
                                    txtDiscountCharge.visibility =View.GONE
                                } else {
                                    txtDiscountApplied.visibility = View.VISIBLE
                                    txtDiscountCharge.visibility =View.VISIBLE
                                }


                            } else {
                                // On a failed quote the delivery charge and discount count as zero
                                // in the displayed total.
                                deliveryCharge = 0.0
                                discountCalculated = 0.0
                                total = subTotal + deliveryCharge
                                txtTotalAmount.text = getString(R.string.Rs) + total
                                txtDeliveryCharge.text = getString(R.string.Rs) + deliveryCharge
                                txtItems.text = getString(R.string.Rs) + subTotal
                                txtPay.text = "Pay " + getString(R.string.Rs) + total
                                txtDiscountCharge.text="" + discountCalculated
                                txtDiscountApplied.visibility = View.GONE
                                txtDiscountCharge.visibility =View.GONE
                                if(txtAddAddress.visibility == View.VISIBLE) {
                                    txtPay.isEnabled = true
                                } else{
                                    txtPay.isEnabled =false

                                }
                                // Both branches below end with pay disabled after a failed quote.
                                // When data is present, items named by its keys also receive their
                                // messages and the list is redrawn.
                                if(jsonObject.has("data")) {
                                    txtPay.isEnabled = false

                                    var data = jsonObject.getJSONObject("data");
                                    var keysIterator = data.keys()
                                    while (keysIterator.hasNext()) {
                                        val currentKey = keysIterator.next()

                                        try {
                                            val message = data.getJSONObject("" + currentKey)
                                            for ( i in 0 until arrOrderList.size)
                                            {
                                                if(arrOrderList.get(i).getId().equals(currentKey.toString()))
                                                {
                                                    arrOrderList.get(i).setOutOfStockMsg(message.getString("message"))

                                                }

                                            }
                                        }
                                        catch (e:Exception)
                                        {

                                        }
                                    }

                                    // The adapter is reached through the recycler, which setData
                                    // pointed at mobileListAdapter.
                                    recycler.adapter!!.notifyDataSetChanged()

                                } else{
                                    txtPay.isEnabled = false
                                }

                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            })
    }

    /**
     * Reuses dialogBottomSheetDialog with a fresh address layout on each call. With flag 1, the
     * fields are prefilled from the current pincode and address text; flag 0 leaves them empty.
     */
    private fun showAddAddressDialog(flag: Int) {

        dialogBottomSheetDialog.setCancelable(false)

        dialogBottomSheetDialog.setContentView(R.layout.layout_bottom_sheet_add_address)
        dialogBottomSheetDialog.setOnShowListener { dialog: DialogInterface? ->
            val bottomSheet =
                dialogBottomSheetDialog.findViewById<View>(
                    R.id.design_bottom_sheet
                )
            bottomSheet?.setBackgroundResource(android.R.color.transparent)


        }

        val txtConfirm = dialogBottomSheetDialog.findViewById<TextView>(R.id.txtConfirm)
        val txtCancel = dialogBottomSheetDialog.findViewById<TextView>(R.id.txtCancel)
        val edtPinCode = dialogBottomSheetDialog.findViewById<EditText>(R.id.edtPinCode)
        val edtAddress = dialogBottomSheetDialog.findViewById<EditText>(R.id.edtAddress)
        val txtInputAddress  =dialogBottomSheetDialog.findViewById<TextInputLayout>(R.id.txtInputAddress)
        val txtInputPincode = dialogBottomSheetDialog.findViewById<TextInputLayout>(R.id.txtInputPincode)
        if(flag ==1) {
            edtPinCode.setText(pincode)
            edtAddress.setText(rdoBtnAddress.text.toString())
        }
        txtConfirm.setOnClickListener(View.OnClickListener {

            // Valid only when the address is non-empty and the pincode has at least six
            // characters. An address with pincode "12345" shows the six-digit error and sends
            // nothing.
            var isValid = false

            if (edtAddress.text.toString().isEmpty()) {
                txtInputAddress.error = "Please Enter Address"
            } else {
                txtInputAddress.error = ""
                txtInputAddress.isErrorEnabled = false
                isValid = true
            }
            if (edtPinCode.text.toString().isEmpty()) {
                txtInputPincode.error = "Please Enter Pincode"
                isValid = false

            } else if (edtPinCode.text.toString().length < 6) {
                txtInputPincode.error = "Please Enter Six Digit Pincode"
                isValid = false

            } else {
                txtInputPincode.error = ""
                txtInputPincode.isErrorEnabled = false

            }
            // The sheet stays open while the request runs; addAddress dismisses it only after the
            // server accepts the address.
            if (isValid) {
                addAddress(edtAddress.text.toString(),edtPinCode.text.toString())
            }
        })
        txtCancel.setOnClickListener {
            dialogBottomSheetDialog.dismiss()
        }

        dialogBottomSheetDialog.show()
    }

    /**
     * Saves a new address on the server for the current user and, once accepted, makes its pincode
     * the one used for quotes and the order. A network failure only hides the progress dialog.
     */
    private fun addAddress(address: String, pinCode: String) {
        var strProgress = getString(R.string.please_wait)
        showDialog(strProgress)
        var mParam = HashMap<String, String>()
        mParam.put("userid", Constant.UserId)
        mParam.put("mobile", Constant.mobile)
        mParam.put("token",Constant.token)
        mParam.put("pincode",pinCode)
        mParam.put("address", address)
        // buyer_name is sent only when a shop name is set in Constant.
        if(Constant.shopname!=null) {
            mParam.put("buyer_name", Constant.shopname)
        }

        DhanakService.getDhanakService(this).createAddress(mParam)
            .enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    hideDialog()
                }

                override fun onResponse(call: Call<JsonElement>,
                                        response: Response<JsonElement>) {
                    hideDialog()
                    if (response.isSuccessful) {
                        try {
                            val jsonObject = JSONObject("${response.body()}")
                            val status = jsonObject.getString("status")
                            if (status.equals("success", true)) {
                                // The new pincode is stored before getDeliveryCharge so that the
                                // refreshed quote and any later order use it. The address is shown
                                // as two lines, address then pincode.
                                pincode = pinCode
                                rlDeliveryAddress.visibility = View.VISIBLE
                                rdoBtnAddress.setText("")

                                rdoBtnAddress.setText(address +"\n" + pinCode)
                                rdoBtnAddress.isSelected =true

                                dialogBottomSheetDialog.dismiss()
                                getDeliveryCharge(pincode)

                            }  else {
                                // On a rejected save, the sheet stays open with the entered text,
                                // so the user can correct it and confirm again.
                                UIUtility.showAlertDialog(mContext,getString(R.string.error),jsonObject.getString("message"),getString(R.string.ok),null,null,null)

                            }



                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

            })
    }


}
