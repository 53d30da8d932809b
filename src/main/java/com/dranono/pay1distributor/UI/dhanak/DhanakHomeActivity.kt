/*
 * Shows a filterable list of phones fetched from the remote service and keeps a cart of the phones
 * the user picks. onCreate sets up the lists and click handlers. Each onResume reloads the cart
 * from the "cartItems" preference, then fetches the list using the current brand, RAM/ROM, price
 * and category filters. Each filter sheet rewrites its filter string and calls applyFilters, which
 * repeats the same fetch. The response rebuilds both the phone list and the option lists the
 * sheets draw from. The adapter reports quantity changes through transactionSelected, which edits
 * the cart and restyles the cart button. Sharing first checks storage permission, then opens a
 * margin sheet.
 */
package com.dranono.pay1distributor.UI.dhanak

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.adapter.CategoryDetailsActivity
import com.dranono.pay1distributor.UI.dhanak.adapter.MobileListAdapter
import com.dranono.pay1distributor.UI.dhanak.model.BrandListDhanak
import com.dranono.pay1distributor.UI.dhanak.model.MobileListData
import com.dranono.pay1distributor.UI.dhanak.network.DhanakService
import com.dranono.pay1distributor.Utils.Constant
import com.dranono.pay1distributor.Utils.Pay1Library
import com.dranono.pay1distributor.Utils.RangeBar
import com.dranono.pay1distributor.Utils.UIUtility

import java.io.Serializable
import java.lang.reflect.Type

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also serves as the adapter's OnTransactionSelected listener, so quantity changes made in a list
 * row arrive in transactionSelected.
 */
class DhanakHomeActivity : AppCompatActivity(), MobileListAdapter.OnTransactionSelected {
    private var mContext: Context? = null
    /**
     * The option lists are filled from the server's filter_list. They stay null until setData
     * assigns empty lists, and the sheets and the response handler dereference them with !!, so
     * setData must run before either.
     */
    private var arrPriceList: ArrayList<String>? = null
    private var arrCategoryList: ArrayList<String>? = null
    /**
     * Each brand from the response is wrapped with a false flag. The brand sheet reads only the
     * name.
     */
    private var arrBrandList: ArrayList<BrandListDhanak>? = null
    private var arrRamList: ArrayList<String>? = null
    private var arrRamRomList: ArrayList<String>? = null
    private var arrRomList: ArrayList<String>? = null
    /**
     * Holds the phones parsed from the last successful response. The same list backs the adapter
     * and is handed to the share screen.
     */
    private var arrPhoneList: ArrayList<MobileListData>? = null
    private var arrSelectedBrand: ArrayList<String>? = null
    private var arrSelectedCategory: ArrayList<String>? = null
    private var arrSelectedPrice: ArrayList<String>? = null
    /**
     * Holds the RAM/ROM options checked at the last apply. It is cleared at the start of each
     * apply, so it never holds entries from an earlier one.
     */
    private var arrRSelectedRamRom: ArrayList<String>? = null
    private var isBrandFilterApplied = false
    private var isRamRomFilterApplied = false
    /**
     * Set by the price sheet's Apply and cleared by the price close icon. The saved thumb
     * positions are restored only while it is true.
     */
    private var isPriceFilterApplied = false
    private val strBrand: String? = null
    /**
     * Each active filter is the checked option texts joined by commas and sent as a request
     * parameter. An empty string means that filter is off.
     */
    var brand: String = ""
    var category: String = ""
    var ram_rom: String = ""
    /**
     * The thumb positions chosen in the price sheet, as text. They stay empty until Apply and are
     * emptied again by the price close icon.
     */
    var minPrice: String = ""
    var maxPrice: String = ""
    /**
     * The price bounds reported by the server. While either is empty the price sheet refuses to
     * open, which keeps RangeBar from parsing an empty number.
     */
    var minPriceStr: String = ""
    var maxPriceStr: String = ""
    /**
     * These are assigned only inside a successful response. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var brands: JSONArray
    lateinit var rams: JSONArray
    lateinit var roms: JSONArray
    lateinit var ram_roms: JSONArray
    lateinit var categorys: JSONArray
    lateinit var price: JSONObject
    /**
     * Starts as an empty object and is replaced only when the response carries an object under
     * buyers_details. Its JSON text goes to the cart as the "address" extra.
     */
    var buyers_details: JSONObject = JSONObject()
    /**
     * The cart. onResume rebuilds it from the "cartItems" preference, and transactionSelected
     * edits it. It must be non-empty for the cart screen to open.
     */
    var arrOrderList: ArrayList<MobileListData> = ArrayList()
    /**
     * Replaced by each showDialog call. hideDialog only ever dismisses the most recent one.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * setData must come before registerListener because the handlers dereference mContext and the
     * lists. No fetch happens here: the first list load comes from onResume, which follows
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dhanak_home)
        generateId()
        setData()
        registerListener()
    }

    /**
     * Each filter has a label that opens its sheet and a close icon. The icon hides itself,
     * empties that filter string and refetches with the filters that remain.
     */
    private fun registerListener() {
        findViewById<TextView>(R.id.txtBrand).setOnClickListener(View.OnClickListener { v: View? ->
            showBrandDialog()
        })
        findViewById<ImageView>(R.id.imgCloseBrandFilter).setOnClickListener(View.OnClickListener { v: View? ->
            val imgCloseBrandFilter = findViewById<ImageView>(R.id.imgCloseBrandFilter)
            imgCloseBrandFilter.visibility = View.GONE
            brand = ""
            applyFilters()
        })
        findViewById<TextView>(R.id.txtRamRom).setOnClickListener(View.OnClickListener { v: View? ->
            showRamRomDialog()
        })
        findViewById<ImageView>(R.id.imgCloseRamRomFilter).setOnClickListener(View.OnClickListener { v: View? ->
            val imgCloseRamRomFilter =
                findViewById<ImageView>(R.id.imgCloseRamRomFilter)
            imgCloseRamRomFilter.visibility = View.GONE
            ram_rom = ""
            applyFilters()
        })
        findViewById<TextView>(R.id.txtPriceRange).setOnClickListener(View.OnClickListener { v: View? ->
            showPriceDialog()
        })
        // Besides emptying both price strings, this clears isPriceFilterApplied so the next price
        // sheet does not restore the old thumb positions.
        findViewById<ImageView>(R.id.imgClosePriceFilter).setOnClickListener(View.OnClickListener { v: View? ->
            val imgClosePriceFilter =
                findViewById<ImageView>(R.id.imgClosePriceFilter)
            imgClosePriceFilter.visibility = View.GONE
            isPriceFilterApplied = false
            minPrice = ""
            maxPrice = ""
            applyFilters()
        })
        findViewById<TextView>(R.id.txtCategory).setOnClickListener(View.OnClickListener { v: View? ->
            showCategoryDialog()
        })
        findViewById<ImageView>(R.id.imgCloseCategoryFilter).setOnClickListener(View.OnClickListener { v: View? ->
            val imgCloseCategoryFilter =
                findViewById<ImageView>(R.id.imgCloseCategoryFilter)
            imgCloseCategoryFilter.visibility = View.GONE
            category = ""
            applyFilters()
        })
        findViewById<TextView>(R.id.txtOrders).setOnClickListener(View.OnClickListener { v: View? ->
            startActivity(
                Intent(
                    mContext,
                    OrderHistoryActivity::class.java
                )
            )
        })
        // Opens the cart only when it has items. It passes the items as a parcelable list under
        // "orderlist" and the buyer details text under "address".
        findViewById<TextView>(R.id.txtCart).setOnClickListener(View.OnClickListener { v: View? ->
            if (arrOrderList.size > 0) {
                val intent = Intent(mContext, CartActivity::class.java)
                intent.putParcelableArrayListExtra("orderlist", arrOrderList)
                intent.putExtra("address", buyers_details.toString())
                startActivity(intent)
            } else {
                Toast.makeText(mContext, "Cart is empty", Toast.LENGTH_LONG).show()
            }
        })
        // When isPermissionGranted has to ask for permission it returns false and the sheet is not
        // shown. After granting, the user taps share again.
        findViewById<TextView>(R.id.btnShare).setOnClickListener(View.OnClickListener { v: View? ->
            if (isPermissionGranted()) {
                showShareDialog()
            }
        })
    }

    /**
     * Builds the margin sheet: a choice between amount and percentage, two preset margins, a
     * free-text margin field and a Go button that opens SharePhoneListActivity.
     */
    private fun showShareDialog() {
        val dialog: Dialog = BottomSheetDialog(mContext!!)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_add_margin_dhanak)
        // Once the sheet is shown, its container background is made transparent so the layout's
        // own shape shows through. If no container is found this step is skipped.
        dialog.setOnShowListener { dialog3: DialogInterface? ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(android.R.color.transparent)
            }
        }
        val cancelView = dialog.findViewById<ImageView>(R.id.imgClose)
        val radioGroup = dialog.findViewById<RadioGroup>(R.id.radioGroupMargin)
        val rb_margin1 = dialog.findViewById<RadioButton>(R.id.radio_button_1)
        val rb_margin2 = dialog.findViewById<RadioButton>(R.id.radio_button_2)
        val radioGroupOption = dialog.findViewById<RadioGroup>(R.id.radioGroupOptions)
        val rbAmount = dialog.findViewById<RadioButton>(R.id.rbAmount)
        val rbPercentage = dialog.findViewById<RadioButton>(R.id.rbPercentage)
        val edtAmount = dialog.findViewById<EditText>(R.id.edtAmount)
        val txtLayout = dialog.findViewById<TextInputLayout>(R.id.textInputLayout)
        val btnGo = dialog.findViewById<TextView>(R.id.btnGo)
        // The preset labels follow whichever option the layout has checked when the sheet opens:
        // percentage gives 5% and 10%, anything else gives 500 and 1000.
        if (rbPercentage.isChecked) {
            rb_margin1.text = "5%"
            rb_margin2.text = "10%"
        } else {
            rb_margin1.text = "500"
            rb_margin2.text = "1000"
        }
        // Switching the option compares the checked button's text with "Amount", relabels both
        // presets and prefills the field with the first preset minus "%". For example, switching
        // to percentage puts 5 in the field.
        radioGroupOption.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            val radioButton = group.findViewById<RadioButton>(checkedId)
            if (radioButton.text.toString() == "Amount") {
                rb_margin1.text = "500"
                rb_margin2.text = "1000"
            } else {
                rb_margin1.text = "5%"
                rb_margin2.text = "10%"
            }
            edtAmount.setText(rb_margin1.text.toString().replace("%", ""))
        }
        // An empty field shows an error and keeps the sheet open. Otherwise the error is cleared
        // and the current phone list, the margin with "%" stripped and option "1" for amount or
        // "2" for anything else are sent to the share screen.
        btnGo.setOnClickListener { view: View? ->
            if (edtAmount.text.toString().length == 0) {
                txtLayout.error = "Please Enter Margin"
                txtLayout.isErrorEnabled = true
            } else {
                txtLayout.error = null
                txtLayout.isErrorEnabled = false
                val intent = Intent(mContext, SharePhoneListActivity::class.java)
                intent.putExtra("list", arrPhoneList as Serializable?)
                intent.putExtra("margin", edtAmount.text.toString().replace("%", ""))
                if (radioGroupOption.checkedRadioButtonId == R.id.rbAmount) {
                    intent.putExtra("option", "1")
                } else {
                    intent.putExtra("option", "2")
                }
                startActivity(intent)
                dialog.dismiss()
            }
        }
        // Tapping a preset copies its label verbatim, so "10%" lands in the field. The "%" is
        // removed only when Go builds the intent.
        radioGroup.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            val radioButton = group.findViewById<RadioButton>(checkedId)
            edtAmount.setText(radioButton.text.toString())
        }
        cancelView.setOnClickListener { view: View? -> dialog.dismiss() }
        dialog.show()
    }

    /**
     * Silently does nothing until a successful response has set both price bounds.
     */
    private fun showPriceDialog() {
        if (minPriceStr.isEmpty() || maxPriceStr.isEmpty()) {
            return
        }
        val dialog: Dialog = BottomSheetDialog(mContext!!)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_bottom_sheet_price)
        dialog.setOnShowListener { dialog4: DialogInterface? ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(android.R.color.transparent)
            }
        }
        val txt_cancel = dialog.findViewById<TextView>(R.id.txtCancel)
        val txt_apply = dialog.findViewById<TextView>(R.id.txtApply)
        val rangebar = dialog.findViewById<RangeBar>(R.id.rangebar)
        // The bar spans the server's bounds. For example, min "5000" and max "20000" give a range
        // from 5000 to 20000. create is called after both bounds are set.
        rangebar.setMinVal(minPriceStr.toInt())
        rangebar.setMaxVal(maxPriceStr.toInt())
        rangebar.create()
        // Thumbs are moved to the last applied prices only while the price filter is active.
        // Otherwise they keep whatever positions create gives them.
        if (isPriceFilterApplied) {
            rangebar.setLeftThumbPos(minPrice.toInt())
            rangebar.setRightThumbPos(maxPrice.toInt())
        }
        // Stores both thumb positions as text, refetches, then marks the filter applied.
        // applyFilters reads only minPrice and maxPrice, so setting the flag afterwards does not
        // change the request.
        txt_apply.setOnClickListener { v: View? ->
            minPrice = rangebar.leftThumbPos.toString()
            maxPrice = rangebar.rightThumbPos.toString()
            applyFilters()
            dialog.dismiss()
            isPriceFilterApplied = true
        }
        txt_cancel.setOnClickListener(View.OnClickListener { v: View? -> dialog.dismiss() })
        val imgClosePriceFilter = findViewById<ImageView>(R.id.imgClosePriceFilter)
        imgClosePriceFilter.visibility = View.VISIBLE
        dialog.show()
    }

    /**
     * Adds one checkbox per RAM/ROM option from the last response and pre-checks those already in
     * ram_rom. Apply rebuilds ram_rom from the boxes.
     */
    private fun showRamRomDialog() {
        val dialog: Dialog = BottomSheetDialog(mContext!!)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_bottom_sheet_ram)
        dialog.setOnShowListener { dialog2: DialogInterface? ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(android.R.color.transparent)
            }
        }
        val txt_cancel = dialog.findViewById<TextView>(R.id.txtCancel)
        val txt_apply = dialog.findViewById<TextView>(R.id.txtApply)
        val llRam = dialog.findViewById<LinearLayout>(R.id.llRam)
        // Splitting an empty string gives one empty element, so the size check below always
        // passes. With no filter set, a box is pre-checked only if its option text is empty.
        val split = ram_rom.split(",")
        for (i in arrRamRomList!!.indices) {
            val newCheckBox = CheckBox(this)
            newCheckBox.text = arrRamRomList!![i]
            // Checkbox ids run from 1 to n in option order.
            newCheckBox.id = i + 1
            llRam.addView(newCheckBox)
            if (split.size > 0) {
                for (s in split) {
                    if (arrRamRomList!![i] == s) {
                        newCheckBox.isChecked = true
                    }
                }
            }
        }
        // Rebuilds ram_rom from the checked boxes in layout order. For example, checking options
        // "A" and "C" yields "A,C," and the trim below turns it into "A,C". Checking nothing
        // leaves the string empty, which turns the filter off.
        txt_apply.setOnClickListener { view: View? ->
            ram_rom = ""
            arrRSelectedRamRom!!.clear()
            for (i in 0 until llRam.childCount) {
                val ch = llRam.getChildAt(i) as CheckBox
                if (ch.isChecked) {
                    arrRSelectedRamRom!!.add(ch.text.toString())
                    ram_rom += ch.text.toString() + ","
                }
            }
            if (ram_rom.length > 0) {
                ram_rom = ram_rom.substring(0, ram_rom.length - 1)
            }
            dialog.dismiss()
            applyFilters()
            val imgCloseRamRomFilter =
                findViewById<ImageView>(R.id.imgCloseRamRomFilter)
            imgCloseRamRomFilter.visibility = View.VISIBLE
        }
        txt_cancel.setOnClickListener(View.OnClickListener { v: View? -> dialog.dismiss() })
        dialog.show()
    }

    private fun generateId() {
    }

    /**
     * Sets mContext and the toolbar with an up arrow, then creates every list empty. Everything
     * else in the class assumes these are non-null.
     */
    private fun setData() {
        mContext = this
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = "Order Phone"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        arrSelectedBrand = ArrayList()
        arrRSelectedRamRom = ArrayList()
        arrSelectedCategory = ArrayList()
        arrSelectedPrice = ArrayList()
        arrPhoneList = ArrayList()
        arrPriceList = ArrayList()
        arrRamList = ArrayList()
        arrRamRomList = ArrayList()
        arrRomList = ArrayList()
        arrCategoryList = ArrayList()
        arrBrandList = ArrayList()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Reloads the cart from the "cartItems" preference, restyles the cart button, then refetches.
     * This runs again on every return to this screen, for example after leaving the cart.
     */
    override fun onResume() {
        super.onResume()
        var json = Pay1Library.getStringPreference("cartItems")
        // An empty preference means no saved cart. The in-memory cart is cleared and the button
        // shows a plain "Cart" in white with black text.
        if (json.length != 0) {
            arrOrderList.clear()
            val gson = Gson()
            json = Pay1Library.getStringPreference("cartItems")
            // Gson needs a TypeToken subclass to keep the element type of the generic list it
            // builds.
            val type: Type = object : TypeToken<ArrayList<MobileListData?>?>() {
            }.type
            val newList = gson.fromJson<ArrayList<MobileListData>>(json, type)
            arrOrderList.addAll(newList)
            // A saved empty array still shows "Cart (0)" with the white style. Otherwise the count
            // is shown on the red style with white text, for example "Cart (3)".
            if (arrOrderList.size <= 0) {
                val txtCart = findViewById<TextView>(R.id.txtCart)
                txtCart.text = "Cart (" + arrOrderList.size + ")"
                val txtCart2 = findViewById<TextView>(R.id.txtCart)
                txtCart2.background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_whitecorner)
                val txtCart3 = findViewById<TextView>(R.id.txtCart)
                txtCart3.setTextColor(ContextCompat.getColor(mContext!!, R.color.black))
            } else {
                val txtCart = findViewById<TextView>(R.id.txtCart)
                txtCart.text = "Cart (" + arrOrderList.size + ")"
                val txtCart2 = findViewById<TextView>(R.id.txtCart)
                txtCart2.background =
                    ContextCompat.getDrawable(mContext!!, R.drawable.bg_btnredcorner)
                val txtCart3 = findViewById<TextView>(R.id.txtCart)
                txtCart3.setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
            }
        } else {
            arrOrderList.clear()
            val txtCart = findViewById<TextView>(R.id.txtCart)
            txtCart.text = "Cart"
            val txtCart2 = findViewById<TextView>(R.id.txtCart)
            txtCart2.background = ContextCompat.getDrawable(mContext!!, R.drawable.bg_whitecorner)
            val txtCart3 = findViewById<TextView>(R.id.txtCart)
            txtCart3.setTextColor(ContextCompat.getColor(mContext!!, R.color.black))
        }
        // Refetches with the current filter strings so the list and option lists match the server
        // each time the screen resumes.
        getMobileList(brand, ram_rom, minPrice, maxPrice, category)
    }


    /**
     * The toolbar's up arrow closes this screen. The event is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    //Filter
    fun showBrandDialog() {
        // Adds one checkbox per brand name from the last response and pre-checks the names found
        // in the current brand string. Apply rebuilds brand from the boxes and refetches.
        val dialog: Dialog = BottomSheetDialog(mContext!!)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_bottom_sheet_brand)
        dialog.setOnShowListener { dialog5: DialogInterface? ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(android.R.color.transparent)
            }
        }
        val txt_cancel = dialog.findViewById<TextView>(R.id.txtCancel)
        val txt_apply = dialog.findViewById<TextView>(R.id.txtApply)
        val llBrand = dialog.findViewById<LinearLayout>(R.id.llBrand)
        // Splits the comma-joined brand filter to find which names to pre-check. An empty filter
        // gives one empty element.
        val split = brand.split(",")
        for (i in arrBrandList!!.indices) {
            val newCheckBox = CheckBox(this)
            newCheckBox.text = arrBrandList!![i].name
            newCheckBox.id = i + 1
            llBrand.addView(newCheckBox)

            if (split.size > 0) {
                for (s in split) {
                    if (arrBrandList!![i].name == s) {
                        newCheckBox.isChecked = true
                    }
                }
            }
        }
        // Joins the checked names with commas in layout order and trims the trailing comma.
        // Checking nothing leaves brand empty, so the refetch sends no brand filter.
        txt_apply.setOnClickListener { view: View? ->
            brand = ""
            for (i in 0 until llBrand.childCount) {
                val ch = llBrand.getChildAt(i) as CheckBox
                if (ch.isChecked) {
                    arrSelectedBrand!!.add(ch.text.toString())
                    brand += ch.text.toString() + ","
                }
            }

            if (brand.length > 0) {
                brand = brand.substring(0, brand.length - 1)
            }
            dialog.dismiss()

            // The close icon appears after Apply so the filter can be cleared from the main
            // screen.
            val imgCloseBrandFilter =
                findViewById<ImageView>(R.id.imgCloseBrandFilter)
            imgCloseBrandFilter.visibility = View.VISIBLE
            applyFilters()
        }
        txt_cancel.setOnClickListener(View.OnClickListener { v: View? -> dialog.dismiss() })
        dialog.show()
    }


    /**
     * Reuses the brand sheet layout, retitled "Category", with a link that opens
     * CategoryDetailsActivity. Selection and apply follow the same comma-joined scheme as the
     * brand sheet.
     */
    fun showCategoryDialog() {
        val dialog: Dialog = BottomSheetDialog(mContext!!)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_bottom_sheet_brand)
        dialog.setOnShowListener { dialog1: DialogInterface? ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(android.R.color.transparent)
            }
        }
        val txt_cancel = dialog.findViewById<TextView>(R.id.txtCancel)
        val txt_apply = dialog.findViewById<TextView>(R.id.txtApply)
        val llBrand = dialog.findViewById<LinearLayout>(R.id.llBrand)
        val txt_info = dialog.findViewById<TextView>(R.id.txtMoreInfo)
        val txt_title = dialog.findViewById<TextView>(R.id.txtTitle)
        txt_title.text = "Category"
        txt_info.visibility = View.VISIBLE
        val split = category.split(",")
        // Empties the reused container before adding the category boxes, so only these boxes are
        // read back on Apply.
        llBrand.removeAllViews()
        for (i in arrCategoryList!!.indices) {
            val newCheckBox = CheckBox(this)
            newCheckBox.text = arrCategoryList!![i]
            newCheckBox.id = i + 1
            if (split.size > 0) {
                for (s in split) {
                    if (arrCategoryList!![i] == s) {
                        newCheckBox.isChecked = true
                    }
                }
            }
            llBrand.addView(newCheckBox)
        }
        txt_info.setOnClickListener { view: View? ->
            startActivity(
                Intent(
                    mContext,
                    CategoryDetailsActivity::class.java
                )
            )
        }
        // Joins the checked categories with commas, trims the last comma, refetches and then shows
        // the category close icon.
        txt_apply.setOnClickListener { view: View? ->
            category = ""
            for (i in 0 until llBrand.childCount) {
                val ch = llBrand.getChildAt(i) as CheckBox
                if (ch.isChecked) {
                    arrSelectedCategory!!.add(ch.text.toString())
                    category += ch.text.toString() + ","
                }
            }
            if (category.length > 0) {
                category = category.substring(0, category.length - 1)
            }
            dialog.dismiss()
            applyFilters()
            val imgCloseCategoryFilter =
                findViewById<ImageView>(R.id.imgCloseCategoryFilter)
            imgCloseCategoryFilter.visibility = View.VISIBLE
        }
        txt_cancel.setOnClickListener(View.OnClickListener { v: View? -> dialog.dismiss() })
        dialog.show()
    }

    /**
     * The single path every filter change takes. It always sends all four filter strings together,
     * so clearing one filter keeps the others.
     */
    private fun applyFilters() {
        getMobileList(brand, ram_rom, minPrice, maxPrice, category)
    }

    /**
     * Shows a progress dialog, posts the credentials from Constant and the filter values, and on a
     * success status rebuilds every list from the response's data object before setting a fresh
     * adapter.
     */
    private fun getMobileList(
        brand: String,
        ram_rom: String,
        minPriceArg: String,
        maxPriceArg: String,
        category: String
    ) {
        showDialog(getString(R.string.please_wait))
        val params = HashMap<String, String>()
        params.put("userid", Constant.UserId)
        params.put("mobile", Constant.mobile)
        params.put("token", Constant.token)
        params.put("brand", brand)
        params.put("ram_rom", ram_rom)
        // The price range sent is read from the minPrice and maxPrice fields. Empty strings go out
        // when no price filter is set.
        params.put("from_price", minPrice)
        params.put("to_price", maxPrice)
        params.put("category", category)
        params.put("version_code", "98")
        DhanakService.getDhanakService(this).getPhoneList(params)
            .enqueue(object : Callback<JsonElement?> {
                override fun onResponse(
                    call: Call<JsonElement?>?,
                    response: Response<JsonElement?>
                ) {
                    // The progress dialog is hidden first, whatever the outcome. A response that
                    // is not successful does nothing further.
                    hideDialog()
                    if (response.isSuccessful) {
                        try {
                            // The Gson body is turned back into text and reparsed with org.json.
                            var jsonObject: JSONObject = JSONObject("" + response.body())

                            val status = jsonObject.getString("status")
                            // The status is compared without regard to case. Any other status
                            // shows the server's message in an alert, and the lists keep their old
                            // contents.
                            if (status.equals("success", ignoreCase = true)) {
                                jsonObject = jsonObject.getJSONObject("data")

                                if (jsonObject.getJSONObject("phones") != null) {
                                    // All lists are emptied before refilling so repeated fetches
                                    // do not pile up options or phones. This happens only after a
                                    // success status.
                                    arrPhoneList!!.clear()
                                    arrRamRomList!!.clear()
                                    arrRamList!!.clear()
                                    arrRomList!!.clear()
                                    arrBrandList!!.clear()
                                    arrPriceList!!.clear()
                                    arrCategoryList!!.clear()

                                    val jsonObject1 = jsonObject.getJSONObject("phones")
                                    val jsonFilter = jsonObject.getJSONObject("filter_list")
                                    // opt avoids an exception when buyers_details is missing or
                                    // not an object. In that case the previous buyers_details is
                                    // kept.
                                    if (jsonObject.opt("buyers_details") is JSONObject) {
                                        buyers_details = jsonObject.getJSONObject("buyers_details")
                                    }
                                    brands = jsonFilter.getJSONArray("brands")
                                    ram_roms = jsonFilter.getJSONArray("ram_rom")
                                    rams = jsonFilter.getJSONArray("rams")
                                    roms = jsonFilter.getJSONArray("roms")
                                    categorys = jsonFilter.getJSONArray("category")
                                    price = jsonFilter.getJSONObject("prices")

                                    for (i in 0 until ram_roms.length()) {
                                        arrRamRomList!!.add(ram_roms.getString(i))
                                    }
                                    for (i in 0 until categorys.length()) {
                                        arrCategoryList!!.add(categorys.getString(i))
                                    }

                                    for (i in 0 until rams.length()) {
                                        arrRamList!!.add(rams.getString(i))
                                    }

                                    for (i in 0 until roms.length()) {
                                        arrRomList!!.add(roms.getString(i))
                                    }

                                    for (i in 0 until brands.length()) {
                                        val brand = brands.getString(i)
                                        val dhanak = BrandListDhanak(brand, false)
                                        arrBrandList!!.add(dhanak)
                                    }

                                    // arrPriceList always ends up holding exactly two entries: the
                                    // min, then the max. The same two values become the price
                                    // sheet's bounds.
                                    arrPriceList!!.add(price.getString("min"))
                                    arrPriceList!!.add(price.getString("max"))

                                    minPriceStr = price.getString("min")
                                    maxPriceStr = price.getString("max")

                                    // Each key under phones maps to one phone object. Rows follow
                                    // the key order JSONObject returns.
                                    val iterator: Iterator<*> = jsonObject1.keys()

                                    while (iterator.hasNext()) {
                                        val key = iterator.next()

                                        // A phone whose object lacks a field throws JSONException,
                                        // is caught below and is left out. The remaining phones
                                        // are still listed.
                                        try {
                                            val transaction = jsonObject1.getJSONObject(key.toString())

                                            var branding = ""
                                            var description = ""
                                            // When cat_description reads as the text "null",
                                            // branding and description stay empty instead of being
                                            // read from a nested object.
                                            if (transaction.getString("cat_description") != "null") {
                                                branding =
                                                    transaction.getJSONObject("cat_description")
                                                        .getString("branding")
                                                description =
                                                    transaction.getJSONObject("cat_description")
                                                        .getString("description")
                                            }
                                            val id = transaction.getString("id")
                                            val brand = transaction.getString("brand")
                                            val model = transaction.getString("model")
                                            val price = transaction.getString("price")
                                            val ram = transaction.getString("ram")
                                            val category = transaction.getString("category")
                                            val quantity = transaction.getString("quantity")
                                            val rom = transaction.getString("rom")
                                            val ram_rom = transaction.getString("ram_rom")
                                            val defects = transaction.getString("defects")
                                            val defect_price =
                                                transaction.getString("defect_price")
                                            val data = MobileListData(
                                                id,
                                                brand,
                                                model,
                                                price,
                                                ram,
                                                category,
                                                quantity,
                                                rom,
                                                ram_rom,
                                                0,
                                                "",
                                                defects,
                                                defect_price,
                                                branding, description
                                            )
                                            arrPhoneList!!.add(data)
                                        } catch (e: JSONException) {
                                        }
                                    }

                                    // A new adapter is built on each successful response with this
                                    // activity as its listener, replacing the rows from the
                                    // previous fetch.
                                    val adapter = MobileListAdapter(
                                        mContext!!,
                                        arrPhoneList!!,
                                        this@DhanakHomeActivity,
                                        false
                                    )
                                    findViewById<RecyclerView>(R.id.recycler).adapter = adapter
                                } else {
                                    return
                                }
                            } else {
                                UIUtility.showAlertDialog(
                                    mContext,
                                    getString(R.string.error),
                                    jsonObject.getString("message"),
                                    getString(R.string.ok),
                                    null, null, null
                                )
                            }
                        } catch (ex: Exception) {
                            // Any other failure while parsing is only printed. The adapter is set
                            // last, so the screen keeps the rows it already had.
                            ex.printStackTrace()
                        }
                    }
                }

                // A network failure only hides the progress dialog. No message is shown and the
                // lists are left unchanged.
                override fun onFailure(call: Call<JsonElement?>?, t: Throwable) {
                    hideDialog()
                }
            })
    }

    /**
     * Creates a new non-cancelable progress dialog on each call. getMobileList calls it before
     * every request, so hideDialog always finds progressDialog initialised.
     */
    private fun showDialog(title: String) {
        progressDialog = ProgressDialog(mContext)
        progressDialog.setTitle(title)
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    /**
     * Dismisses the dialog only if it is still showing, so a second call does nothing.
     */
    private fun hideDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Merges an adapter change into the cart by phone id. This method does not write the
     * "cartItems" preference. onResume replaces arrOrderList from that preference whenever it is
     * not empty.
     */
    override fun transactionSelected(mobileListData: MobileListData, deletFalgForZeroQty: Boolean) {
        if (arrOrderList.size != 0) {
            var isPresent = false
            for (i in arrOrderList.indices) {
                // Only the first entry with a matching id is updated, and the loop stops there.
                // Stopping also keeps removeAt from shifting indices under the loop.
                if (arrOrderList[i].id == mobileListData.id) {
                    isPresent = true
                    // A quantity of zero removes the phone from the cart. Any other quantity
                    // overwrites the stored one. For example, 2 becomes 3 without adding a second
                    // entry.
                    if (mobileListData.orderedQuantity == 0) {
                        arrOrderList.removeAt(i)
                    } else {
                        arrOrderList[i].orderedQuantity = mobileListData.orderedQuantity
                    }
                    break
                }
            }
            // An id not already in the cart is appended as a new entry.
            if (!isPresent) {
                arrOrderList.add(mobileListData)
            }
        } else {
            arrOrderList.add(mobileListData)
        }
        // Same styling rule as onResume: an empty cart shows "Cart (0)" in white with black text,
        // a non-empty cart shows the count in red with white text.
        if (arrOrderList.size <= 0) {
            findViewById<TextView>(R.id.txtCart).text = "Cart (" + arrOrderList.size + ")"
            findViewById<TextView>(R.id.txtCart).background =
                ContextCompat.getDrawable(mContext!!, R.drawable.bg_whitecorner)
            findViewById<TextView>(R.id.txtCart).setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.black
                )
            )
        } else {
            findViewById<TextView>(R.id.txtCart).text = "Cart (" + arrOrderList.size + ")"
            findViewById<TextView>(R.id.txtCart).background =
                ContextCompat.getDrawable(mContext!!, R.drawable.bg_btnredcorner)
            findViewById<TextView>(R.id.txtCart).setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.white
                )
            )
        }
    }

    /**
     * Returns true when storage access needs no prompt: below SDK 23 (no runtime permissions) and
     * on SDK 29 and above. Otherwise it requests WRITE_EXTERNAL_STORAGE if that is missing and
     * returns false until the user answers.
     */
    fun isPermissionGranted(): Boolean {
        var flag = true
        if (Build.VERSION.SDK_INT >= 23) {
            val listPermissionsNeeded: MutableList<String> = ArrayList()
            if (Build.VERSION.SDK_INT >= 29) {
                return true
            }
            if ((ContextCompat.checkSelfPermission(
                    this,
                    WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED)
            ) {
                listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE)
            }
            // Copies the needed permissions into an array for requestPermissions. Requesting sets
            // the result to false, so the caller does not open the share sheet yet.
            if (listPermissionsNeeded.size > 0) {
                val strPermissions = arrayOfNulls<String>(listPermissionsNeeded.size)
                for (i in listPermissionsNeeded.indices) {
                    strPermissions[i] = listPermissionsNeeded[i]
                }
                if (strPermissions.size > 0) {
                    ActivityCompat.requestPermissions(
                        this,
                        strPermissions as Array<String>,
                        REQUEST_CODE
                    )
                    flag = false
                }
            }
        }
        return flag
    }

    /**
     * Counts the denied results for this request code. If everything was granted nothing happens
     * here, and the share sheet opens on the next tap.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) {
            if (permissions.size > 0) {
                var zeroCount = 0
                for (r in grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        zeroCount++
                    }
                }
                if (zeroCount != 0) {
                    var showRational = false
                    for (permission in permissions) {
                        showRational =
                            showRational or ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                permission
                            )
                    }
                    // On OK, if the system would give no rationale for the first permission, the
                    // app's settings page is opened with SETTINGS_CODE. Otherwise both storage
                    // permissions are requested again under REQUEST_CODE, which brings the answer
                    // back here.
                    AlertDialog.Builder(this).setTitle(R.string.permission_required)
                        .setMessage(R.string.storage_permission).setCancelable(false)
                        .setPositiveButton(getString(R.string.ok)) { dialog: DialogInterface?, which: Int ->
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    permissions.get(0)
                                )
                            ) {
                                //goto setting
                                val intent = Intent()
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                val uri = Uri.fromParts("package", packageName, null)
                                intent.setData(uri)
                                startActivityForResult(intent, SETTINGS_CODE)
                            } else {
                                //Ask again
                                ActivityCompat.requestPermissions(
                                    this, arrayOf<String>(
                                        WRITE_EXTERNAL_STORAGE,
                                        READ_EXTERNAL_STORAGE
                                    ), REQUEST_CODE
                                )
                            }
                        }.show()
                }
            }
        }
    }

    /**
     * Reads the device's total and available memory from ActivityManager.MemoryInfo, both in
     * bytes, and logs them under the "RAM Info" tag.
     */
    private fun getRAMInfo() {
        val activityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo =
            ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // Total RAM
        val totalMemory = memoryInfo.totalMem

        // Available RAM
        val availableMemory = memoryInfo.availMem
        Log.d(
            "RAM Info",
            "Total RAM: $totalMemory"
        )
        Log.d("RAM Info", "Available RAM: $availableMemory")
    }

    /**
     * Request codes that tell the permission request apart from the settings launch.
     * onRequestPermissionsResult acts only on REQUEST_CODE.
     */
    companion object {
        private const val REQUEST_CODE = 1001
        private const val SETTINGS_CODE = 1002
    }
}
