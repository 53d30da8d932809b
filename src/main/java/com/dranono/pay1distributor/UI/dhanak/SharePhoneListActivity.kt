/*
 * Shows the phones passed in through the intent with a margin added to each price, builds a PDF
 * table of the same list and shares that PDF with other apps. The margin and option fields hold
 * the state that the screen, the margin dialog and createPdf all read. The dialog's Go button
 * rewrites that state, then rebuilds the adapter and the PDF. createPdf runs only after the
 * storage check passes, either right away or from onRequestPermissionsResult, and it sets myFile.
 * Share then sends whichever file createPdf wrote last.
 */
package com.dranono.pay1distributor.UI.dhanak

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.adapter.ShareListAdapter
import com.dranono.pay1distributor.UI.dhanak.model.MobileListData
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.json.JSONArray

/**
 * Holds one list of phones for its whole life. Only the margin amount and its type change, and
 * each change rebuilds both the on-screen list and the PDF.
 */
class SharePhoneListActivity : AppCompatActivity() {

    private lateinit var mContext: Context
    /**
     * The phone list comes from the "list" extra. Both the adapter and the PDF rows read it, and
     * neither changes it.
     */
    private lateinit var arrPhoneList: ArrayList<MobileListData>
    private var progressDialog: ProgressDialog? = null
    private var isLoaded: Boolean = false
    /**
     * The margin is kept as text because it goes straight into labels. createPdf turns it into a
     * number with toInt.
     */
    private var margin = "0"
    /**
     * "1" means the margin is an amount in rupees. Any other value, "2" included, is treated as a
     * percentage.
     */
    private var option = "0"
    private var tableContainer: LinearLayout? = null
    var extStorageDirectory: String? = null
    /**
     * Each createPdf call points this at a new timestamped file, so Share always sends the most
     * recent build.
     */
    private lateinit var myFile: File

    /**
     * setData has to run after setContentView because it looks up views in that layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_phone_list)
        setData()
        registerListener()
    }

    private fun registerListener() {
        findViewById<TextView>(R.id.txtShareList).setOnClickListener {
            try {
                val uri =
                    FileProvider.getUriForFile(mContext, applicationContext.packageName + ".provider", myFile)
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                // Without this flag, the app that receives the share could not open the content
                // URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.type = "application/pdf"
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Receipt")
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                startActivity(shareIntent)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        findViewById<TextView>(R.id.txtEditMargin).setOnClickListener {
            showShareDialog()
        }
    }

    private fun setData() {
        mContext = this
        setSupportActionBar(findViewById(R.id.toolbar))
        setTitle("Order Phone")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        arrPhoneList = ArrayList()
        // The empty list made on the line above is replaced at once by the serialized list from
        // the intent.
        arrPhoneList = intent.getSerializableExtra("list") as ArrayList<MobileListData>
        // A missing extra goes through the string template and becomes the text "null". For
        // option, that text is not "1", so the percentage branch is taken.
        margin = "${intent.getStringExtra("margin")}"
        option = "${intent.getStringExtra("option")}"
        // OPTION == 1 (AMOUNT) OPTION == 2 (PERCENTAGE)

        if (option == "1") {
            findViewById<TextView>(R.id.txtMargin)
                .setText(getString(R.string.Rs) + margin + " Margin Added")
        } else {
            findViewById<TextView>(R.id.txtMargin).setText(margin + "% Margin Added")
        }
        // The adapter gets the same list, margin and option that createPdf reads.
        var adapter = ShareListAdapter(mContext, arrPhoneList, margin, option)
        findViewById<RecyclerView>(R.id.recyclerSharePhone).adapter = adapter
        // This builds the file at startup, once storage access is granted, so myFile is initialised
        // before Share can be tapped.
        if (isPermissionGranted(1)) {
            createPdf()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // After finish, the item still goes to the superclass, and its result is what this method
        // returns.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * The request code and every grant except the first are ignored. Any first grant starts
     * createPdf.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createPdf()
        }
    }

    /**
     * Opens a bottom sheet for choosing the margin type and value. It cannot be cancelled by
     * tapping outside, so it closes only through Go or the cancel icon.
     */
    private fun showShareDialog() {
        val dialog: Dialog = BottomSheetDialog(mContext)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_add_margin_dhanak)
        // The sheet's container is made transparent so the layout's own background shows through.
        dialog.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val parentLayout: View? =
                bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            parentLayout?.setBackgroundResource(android.R.color.transparent)
        }
        val imgCancel = dialog.findViewById<ImageView>(R.id.imgCancel)
        val radioGroup = dialog.findViewById<RadioGroup>(R.id.radioGroup)
        val rbOptionFirst = dialog.findViewById<RadioButton>(R.id.rbOptionFirst)
        val rbOptionSecond = dialog.findViewById<RadioButton>(R.id.rbOptionSecond)
        val radioGroupOption = dialog.findViewById<RadioGroup>(R.id.radioGroupOptions)
        val rb_Percentage = dialog.findViewById<RadioButton>(R.id.rbPercentage)
        var edtAmount = dialog.findViewById<EditText>(R.id.edtAmount)
        var inputlayout = dialog.findViewById<TextInputLayout>(R.id.textInputLayout)
        val btnGo = dialog.findViewById<TextView>(R.id.btnGo)

        // The starting presets follow whether the layout checks rbPercentage at first: "5%"/"10%"
        // if it does, "500"/"1000" if it does not.
        if (rb_Percentage.isChecked) {
            rbOptionFirst.setText("5%")
            rbOptionSecond.setText("10%")
        } else {
            rbOptionFirst.setText("500")
            rbOptionSecond.setText("1000")
        }

        // The type is found by comparing the checked button's label with "Amount". The field is
        // then pre-filled with the first preset, minus any "%", so "5%" becomes "5".
        radioGroupOption.setOnCheckedChangeListener { group, checkedId ->
            val btn = group.findViewById<View>(checkedId) as RadioButton
            if (btn.text.toString() == "Amount") {
                rbOptionFirst.setText("500")
                rbOptionSecond.setText("1000")

            } else {
                rbOptionFirst.setText("5%")
                rbOptionSecond.setText("10%")

            }
            edtAmount.setText(rbOptionFirst.text.toString().replace("%", ""))

        }


        btnGo.setOnClickListener {
            // Only an empty field is rejected here; the field takes whole numbers only.
            if (edtAmount.text.toString().length == 0) {
                inputlayout.setError("Please Enter Margin Amount")
                inputlayout.isErrorEnabled = true
            } else {
                inputlayout.setError(null)
                inputlayout.isErrorEnabled = false
                // The old adapter is removed before a new one is built with the updated margin.
                findViewById<RecyclerView>(R.id.recyclerSharePhone).adapter = null
                // The "%" is stripped so a typed "10%" is stored as "10", which createPdf can
                // parse.
                margin = edtAmount.text.toString().replace("%", "")
                findViewById<TextView>(R.id.txtMargin)
                    .setText(getString(R.string.Rs) + margin + " Margin Added")
                // The option comes from which type button is checked. rbAmount gives "1", and
                // anything else gives "2".
                if (radioGroupOption.checkedRadioButtonId == R.id.rbAmount) {
                    option = "1"
                    findViewById<TextView>(R.id.txtMargin)
                        .setText(getString(R.string.Rs) + margin + " Margin Added")
                } else {
                    option = "2"
                    findViewById<TextView>(R.id.txtMargin).setText(margin + "% Margin Added")
                }
                var adapter = ShareListAdapter(mContext, arrPhoneList, margin, option)
                findViewById<RecyclerView>(R.id.recyclerSharePhone).adapter = adapter
                // A new timestamped PDF is written with the new margin. Files from earlier builds
                // stay in the folder.
                if (isPermissionGranted(1)) {
                    createPdf()
                }
                dialog.dismiss()

            }

        }
        // Picking a preset copies its label, "%" included, into the field. Go strips the "%"
        // later.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val rb = group.findViewById<View>(checkedId) as RadioButton
            edtAmount.setText(rb.text.toString())
        }
        imgCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Returns true on Android Q and above, and below M, without asking. On M through P, if write
     * access is missing it asks for WRITE_EXTERNAL_STORAGE with req as the request code and
     * returns false. The answer then arrives in onRequestPermissionsResult.
     */
    fun isPermissionGranted(req: Int): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = ArrayList<String>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return true
            }
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (permissions.size > 0) {
                val pers = arrayOfNulls<String>(permissions.size)
                if (pers.size > 0) {
                    for (i in permissions.indices) {
                        pers[i] = permissions[i]
                    }
                    ActivityCompat.requestPermissions(this, pers, req)
                    return false
                }
                true
            } else {
                true
            }
        } else {
            true
        }
    }

    /**
     * Writes the PDF to a "Pay1" folder under the public Downloads directory. The file name is the
     * time in the form yyyyMMdd_HHmmss.pdf. Two builds in the same second get the same name, and
     * FileOutputStream replaces the earlier file.
     */
    private fun createPdf() {

        val folder =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        val file = File(folder, "Pay1")
        if (!file.exists()) {
            file.mkdir()
            Log.i("MPAndroidChart", "Pdf Directory created")
        }
        val date = Date()
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(date)
        myFile = File(file, "$timestamp.pdf")
        val outputStream = FileOutputStream(myFile)
        val document = Document()
        // The writer binds the document to the stream, so it has to be set up before
        // document.open.
        PdfWriter.getInstance(document, outputStream)
        document.open()
        document.add(Paragraph("Pay1 Dhanak"))
        document.add(Paragraph("    "))
        // Seven columns with relative widths: Model and the last three columns are twice as wide
        // as Category, Ram|Rom and quantity.
        val table = createTable(
            7,
            floatArrayOf(1f, 0.5F, 0.5F, 0.5F,1F,1F,1F)
        )
        // Add table headers
        val headers = listOf("Model", "Category", "Ram|Rom"," Available Quantity"," Price","Phone Condition","Highlights")
        // The first row is the header, and createTable's headerRows = 1 repeats it on every page.
        for (header in headers) {
            table.addCell(createCell(header))
        }

        // Each phone adds exactly seven cells in header order. That keeps every row lined up with
        // the header.
        for (i in 0 until arrPhoneList.size) {
            val mobileData = arrPhoneList[i]
            var strDefects = mobileData.defects
            // defects is empty or a JSON array of objects that each have a "name" key, because it
            // is parsed before the price branch uses it.
            var jArry = if (strDefects.isEmpty()) JSONArray() else JSONArray(strDefects)

            table.addCell(createCell(mobileData.model))
            table.addCell(createCell(mobileData.category))
            table.addCell(createCell(mobileData.ram_rom))
            table.addCell(createCell(mobileData.quantity))

            if (option == "1") {
            // Amount margin is added as whole rupees, so price 10000 with margin 500 gives 10500.
            // Both the price fields and margin parse as Int; the margin field takes whole numbers
            // only.
            val totalprice =if (mobileData.defects.length > 2) { mobileData.defect_price.toInt() + margin.toInt() }
                    else { mobileData.price.toInt() + margin.toInt() }
                table.addCell(createCell("${this.getString(R.string.Rs)}" + totalprice))

        } else {
            // Percentage margin uses integer math, so the result is truncated. For example, price
            // 999 with margin 5 gives 999 + 4995 / 100 = 999 + 49 = 1048. A phone with defects
            // (more than the empty "[]") is priced from defect_price instead of price.
            val totalprice =if (mobileData.defects.length > 2) { mobileData.defect_price.toInt() + mobileData.defect_price.toInt() * margin.toInt() / 100}
            else { mobileData.price.toInt() + mobileData.price.toInt() * margin.toInt() / 100}
                table.addCell(createCell( "${this.getString(R.string.Rs)}$totalprice"))
            }

            // Defect names are joined with commas, and the last comma is cut off. For example,
            // [{"name":"a"},{"name":"b"}] becomes "a,b".
            var strfinalDefects = ""

            if(jArry.length()>0)
            {
                for (i in 0 until jArry.length()) {
                    val jobj = jArry.getJSONObject(i)
                    strfinalDefects = strfinalDefects + jobj.getString("name") +","

                }
                strfinalDefects = strfinalDefects.substring(0, strfinalDefects.length-1);
            }

            table.addCell(createCell(strfinalDefects))

            var strcarlights = ""
            // carDescription is read as an array of arrays, and element 1 of each inner array is
            // used. Here the trailing comma stays, so [["x","5G"]] gives "5G,".
            if(mobileData.carDescription.length>0)
            {
                var carlightarray = mobileData.carDescription
                var carlightfields = JSONArray(carlightarray)
                for (i in 0 until carlightfields.length()) {
                    val carlight = carlightfields.getJSONArray(i)
                   strcarlights =strcarlights+ carlight.getString(1)+","
                }
            }
            table.addCell(createCell(strcarlights))

        }

        document.add(table)

        // The PDF is finished only on close. Until then the file on disk is incomplete.
        document.close()
    }
    private fun viewPdf() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(myFile), "application/pdf")
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivity(intent)
    }
    /**
     * Widths are relative weights, and together they fill the whole page width. The default-cell
     * alignment applies only to content added without its own PdfPCell. createCell sets its own
     * alignment.
     */
    private fun createTable(
        columnCount: Int,
        columnWidth: FloatArray
    ): PdfPTable {
        val table = PdfPTable(columnCount)
        table.widthPercentage = 100f
        table.setWidths(columnWidth)
        table.headerRows = 1
        table.defaultCell.verticalAlignment = Element.ALIGN_CENTER
        table.defaultCell.horizontalAlignment = Element.ALIGN_CENTER
        return table
    }

    /**
     * setPadding(8f) sets all four sides, then left and right are narrowed to 4. useAscender makes
     * the text line up in the middle of the cell using its ascender height.
     */
    private fun createCell(text: String): PdfPCell {
        val cell = PdfPCell(Phrase(text))
        cell.horizontalAlignment = Element.ALIGN_CENTER
        cell.verticalAlignment = Element.ALIGN_MIDDLE
        cell.setPadding(8f)
        cell.paddingLeft = 4f
        cell.paddingRight = 4f
        cell.paddingTop = 8f
        cell.paddingBottom = 8f
        cell.useAscender = true
        return cell
    }
}
