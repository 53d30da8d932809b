/*
 * Lets the user choose units from an order to return, fill in IMEI, issue, comment and photos or
 * videos for each, and send them all as one multipart refund request. The order comes in the
 * launching intent. ReturnOrderListAdapter reports add and remove taps through
 * transactionSelected, which grows or trims arrRefundDetails; ReturnDetailsAdapter shows that same
 * list and edits it through the callback methods. Attachments go from selectImage through the
 * camera or gallery into onActivityResult, which appends each path to one row's "|"-joined
 * imgPath, chosen by the position field that onCameraClicked set. Confirm runs validate, then a
 * summary sheet whose submit button calls orderHistoryList to upload.
 */
package com.dranono.pay1distributor.UI.dhanak

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonElement
import com.dranono.pay1distributor.R
import com.dranono.pay1distributor.UI.dhanak.adapter.ReturnDetailsAdapter
import com.dranono.pay1distributor.UI.dhanak.adapter.ReturnOrderListAdapter
import com.dranono.pay1distributor.UI.dhanak.model.OrderData
import com.dranono.pay1distributor.UI.dhanak.model.OrderItemList
import com.dranono.pay1distributor.UI.dhanak.network.DhanakService
import com.dranono.pay1distributor.Utils.Constant
import com.dranono.pay1distributor.Utils.Log
import com.dranono.pay1distributor.Utils.UIUtility

import id.zelory.compressor.Compressor

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReturnOrderActivity : AppCompatActivity(), ReturnOrderListAdapter.OnTransactionSelected,
    ReturnDetailsAdapter.OnDeleteClicked {
    /**
     * Path of the current camera output file or gallery pick. It is written before the camera
     * starts and read back in onActivityResult, because the camera result carries no path of its
     * own.
     */
    private var pic1Path: String? = null
    /**
     * Filled from the "orderID" extra and sent as order_no; a missing extra becomes the text
     * "null" through Kotlin's toString on a null value.
     */
    var orderId:String=""
    private lateinit var progressDialog: ProgressDialog
    private lateinit var mContext: Context
    private lateinit var arrOrderList: OrderData
    /**
     * One entry per returned unit. ReturnDetailsAdapter holds this same list instance, so every
     * change here must be followed by notifyDataSetChanged to show up.
     */
    private lateinit var arrRefundDetails: ArrayList<OrderItemList>
    lateinit var returnDetailsAdapter: ReturnDetailsAdapter
    private val PIC_ONE_REQUEST: Int = 1001
    private val PIC_TWO_REQUEST: Int = 1002
    private val PIC_GAL_ONE_REQUEST: Int = 1003
    private val PIC_GAL_TWO_REQUEST: Int = 1004
    private val IMAGE_DIRECTORY_NAME = "Pay1"
    /**
     * Index in arrRefundDetails of the row whose camera action was tapped last; it stays -1 until
     * onCameraClicked runs, and onActivityResult indexes the list with it.
     */
    private var position = -1
    /**
     * Parcelable order from the "oderData" extra; onDeleteClicked lowers the returnQty of its
     * products when a unit is removed.
     */
    lateinit var orderData: OrderData
    /**
     * setData must run before registerListener, because the click handler reads mContext and
     * arrRefundDetails, which setData initialises.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_order)
        setData()
        registerListener()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow closes the screen; the item still goes to super afterwards.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun registerListener() {
        // With no units chosen an info alert is shown; otherwise the summary sheet opens only when
        // validate passes.
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            if (arrRefundDetails.size > 0) {
                if (validate()) {
                    showConfirmationDialog()
                }
            } else {
                UIUtility.showAlertDialog(
                    mContext,
                    "Info",
                    "Please select mobile to return",
                    "Ok", "",
                    DialogInterface.OnClickListener { p0, p1 -> p0.dismiss() },
                    null
                )

            }
        }
    }

    /**
     * Walks the units in list order and stops at the first problem, showing one alert that names
     * that model and returning false. For each unit the checks run as: IMEI, then issue, then that
     * an image exists, then the size of each file. The placeholder texts "Select IMEI" and "Select
     * Major Issue" count as unset.
     */
    fun validate(): Boolean {
        for (orderItem in arrRefundDetails) {
            if (orderItem.imei.isEmpty() || orderItem.imei == "Select IMEI") {
                UIUtility.showAlertDialog(
                    mContext,
                    "Info",
                    "Please enter valid information for " + orderItem.model,
                    "OK", "",
                    DialogInterface.OnClickListener { p0, p1 -> p0.dismiss() },
                    null
                )
                return false
            }

            if (orderItem.strIssue.isEmpty() || orderItem.strIssue == "Select Major Issue") {
                UIUtility.showAlertDialog(
                    mContext,
                    "Info",
                    "Please Select Issue for " + orderItem.model,
                    "OK", "",
                    DialogInterface.OnClickListener { p0, p1 -> p0.dismiss() },
                    null
                )
                return false
            } else {
                val isEmpty = orderItem.imgPath.isEmpty()
                // An imgPath made only of the separator holds no file path, so it is treated the
                // same as no image.
                if (isEmpty || orderItem.imgPath == "|") {
                    UIUtility.showAlertDialog(
                        mContext,
                        "Info",
                        "Please Select Image for " + orderItem.model,
                        "OK", "",
                        DialogInterface.OnClickListener { p0, p1 -> p0.dismiss() },
                        null
                    )
                    return false
                }

                // Each attached file may be at most 20 MB
                val arrPath = orderItem.imgPath.split("|")
                arrPath.forEach {
                    val file = File(it)
                    // The integer division rounds down, so a 20.9 MB file gives 20 and passes
                    // while a 21 MB file gives 21 and fails. A path with no file behind it has
                    // length 0 and passes.
                    if (((file.length() / 1024) / 1024) > 20) {
                        UIUtility.showAlertDialog(
                            mContext,
                            "Info",
                            "File is too large for " + orderItem.model,
                            "OK", "",
                            DialogInterface.OnClickListener { p0, p1 -> p0.dismiss() },
                            null
                        )
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Sets up the toolbar, reads both intent extras and attaches the two adapters to their lists.
     */
    private fun setData() {
        mContext = this

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        title = "Return Order"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        arrRefundDetails = arrayListOf()

        // The !! makes the screen throw at start when the "oderData" extra is missing.
        orderData = intent!!.getParcelableExtra<OrderData>("oderData")!!
        orderId=intent!!.getStringExtra("orderID").toString()

        var rtadapter =
            ReturnOrderListAdapter(mContext,orderData, this, false)
        findViewById<RecyclerView>(R.id.recycler).adapter = rtadapter
        // This adapter shares arrRefundDetails with the activity instead of copying it, which is
        // why the callbacks below can edit rows by index.
        returnDetailsAdapter = ReturnDetailsAdapter(mContext,arrRefundDetails, this, this)
        findViewById<RecyclerView>(R.id.recyclerReason).adapter = returnDetailsAdapter
    }

    /**
     * A flag of 1 adds one returned unit built from the tapped product; any other value removes
     * one matching unit. The list and the totals line are then refreshed.
     */
    override fun transactionSelected(mobileListData: OrderItemList, addSubstractFalg: Int) {
        if (addSubstractFalg == 1) {
            // A new OrderItemList is built, so later edits to the return row (IMEI, issue, images)
            // are set on this object and not on the order product it came from.
            var returnData =OrderItemList(mobileListData.model, mobileListData.quantity, mobileListData.price, mobileListData.deliveryDate,mobileListData.ram, mobileListData.rom, mobileListData.category,mobileListData.all_imei, mobileListData.imgPath,
                mobileListData.strIssue, mobileListData.imei, mobileListData.comment,mobileListData.returnQty,mobileListData.pay1_mobile_sr_no, mobileListData.all_serials,mobileListData.serialNo,
                false,false,false,false, mobileListData.defects, mobileListData.categoryDescription)

            arrRefundDetails.add(returnData)
        } else {
            // indexOfLast removes the unit added most recently among those that match on model,
            // RAM, ROM and category. When none match, the index is -1 and nothing is removed.
            val removeIndex = arrRefundDetails.indexOfLast {
                it.model == mobileListData.model && it.ram == mobileListData.ram &&
                    it.rom == mobileListData.rom && it.category == mobileListData.category
            }
            if (removeIndex >= 0) {
                arrRefundDetails.removeAt(removeIndex)

            }
        }
        returnDetailsAdapter.notifyDataSetChanged()
        // Prices may hold thousands separators, which are stripped before BigDecimal parsing; a
        // price that is not numeric throws. Example: "12,499.00" plus "1,000" gives 13499.00,
        // shown as "13499". An empty list shows 0.
        var total = BigDecimal.ZERO
        for (i in 0 until arrRefundDetails.size)
        {
         total = total+arrRefundDetails.get(i).price.toString().replace(",","").toBigDecimal()
        }
        // stripTrailingZeros alone would turn 13500 into 1.35E+4; toPlainString prints it back as
        // "13500".
        findViewById<TextView>(R.id.txtTotal).text = "Total Quantity- ${arrRefundDetails.size} | Total Amount- ₹ ${total.stripTrailingZeros().toPlainString()}"
    }

    /**
     * Removes the row, recomputes the totals as transactionSelected does, then undoes the
     * selection on the first order product with the same model. Only the model is compared here,
     * not RAM, ROM or category.
     */
    override fun onDeleteClicked(position: Int) {
        val getModelName = arrRefundDetails[position].model
        arrRefundDetails.removeAt(position)
        returnDetailsAdapter.notifyDataSetChanged()
        var total = BigDecimal.ZERO
        for (i in 0 until arrRefundDetails.size)
        {
            total = total+arrRefundDetails.get(i).price.toString().replace(",","").toBigDecimal()
        }
        findViewById<TextView>(R.id.txtTotal).text = "Total Quantity- ${arrRefundDetails.size} | Total Amount- ₹ ${total.stripTrailingZeros().toPlainString()}"
        for(i in 0 until orderData!!.order_products.size)
        {
            if(orderData!!.order_products[i].model == getModelName)
            {
                // returnQty is stored as text, so it is parsed, decremented and stored back; a
                // value that is not numeric throws.
                orderData!!.order_products[i].returnQty = (orderData!!.order_products[i].returnQty.toInt() - 1).toString()
                orderData!!.order_products[i].imei = ""
                orderData!!.order_products[i].imgPath = ""
                orderData!!.order_products[i].strIssue = ""

                // The upper list is redrawn so the product shows its lowered return count and
                // cleared fields.
                findViewById<RecyclerView>(R.id.recycler).adapter!!.notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Records which row the picker is for. A deleteIndex of 0 or more first drops that attachment,
     * e.g. "a|b|c" with deleteIndex 1 becomes "a|c". In both cases the picker opens only if
     * permissions are already granted; otherwise they are requested and the user has to tap again.
     */
    override fun onCameraClicked(position: Int, imei: String, deleteIndex: Int) {
        this.position = position
        if (deleteIndex >= 0) {
            var arrImage =
                arrRefundDetails[position].imgPath.split("|")
            arrRefundDetails[position].imgPath = arrImage.filterIndexed { i, _ -> i != deleteIndex }.joinToString("|")
            // Joins two separators that an empty segment would leave behind, e.g. "a||b" becomes
            // "a|b".
            arrRefundDetails[position].imgPath =
                arrRefundDetails[position].imgPath.replace("||", "|")
            returnDetailsAdapter.notifyDataSetChanged()
        }
        if (isPermissionGranted()) {
            selectImage()
        }
    }

    override fun onCheckChanged(position: Int, isChecked: Boolean, msg: String, imei: String, checkPos: Int) {
        // Only the message is stored, and each call replaces the previous issue; the other
        // arguments are not used here.
        arrRefundDetails[position].strIssue = msg
    }


    override fun onCommentAdded(position: Int, comment: String) {
        // The comment is stored on the row as given, and no list refresh is issued here.
        arrRefundDetails[position].comment = comment
    }

    override fun onIMEISelected(position: Int, imei: String, serialNo: String) {
        // IMEI and serial are stored together. The serial is what goes out as pay1_mobile_sr_no,
        // and the IMEI is what validate checks against its placeholder.
        arrRefundDetails[position].imei = imei
        arrRefundDetails[position].serialNo = serialNo
    }

    //This function is used to get select image from gallery and camera.
    private fun selectImage() {
        // The tapped entry is recognised by comparing its text with these same string resources,
        // so the labels must stay distinct.
        val items: Array<CharSequence> = arrayOf(
            mContext.getString(R.string.take_photo),
            mContext.getString(R.string.choose_gallery),
            mContext.getString(R.string.cancel)
        )
        val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
        builder.setTitle(R.string.add_photo)
        builder.setItems(
            items
        ) { dialog, item ->
            if (items[item] == mContext.getString(R.string.take_photo)) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Gives a timestamped .jpg path in the public Pictures/Pay1 folder; the !! throws
                // when that folder cannot be created.
                val file = getOutputMediaFile(1)!!
                pic1Path = file.absolutePath
                // The authority is packageName + ".provider", so FileProvider needs a provider
                // declared under that authority to hand out a URI for this file.
                val uri: Uri = FileProvider.getUriForFile(
                    mContext,
                    mContext.packageName + ".provider",
                    file
                )
                // Every app that can handle the capture intent gets read and write access to the
                // URI, so whichever camera app is chosen can write the photo into the file.
                val resInfoList: List<ResolveInfo> =
                    packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(
                    intent,
                    PIC_ONE_REQUEST
                )
            } else if (items[item] == mContext.getString(R.string.choose_gallery)) {
                val type = "*/*"
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = type
                startActivityForResult(
                    intent,
                    PIC_GAL_ONE_REQUEST
                )
            } else if (items[item] == mContext.getString(R.string.cancel)) {
                dialog.dismiss()
            }
        }

        builder.show()
    }

    //This method check permission. If permission granted that return true else return false.
    private fun isPermissionGranted(): Boolean {

        // Below API 23 permissions are granted at install time and this returns true. From 33 on
        // only CAMERA is checked. Between those, both storage write and camera must be granted,
        // and the request also asks for storage read. Each time a request is started this returns
        // false, and the answer arrives in onRequestPermissionsResult under code 1001.
        if (Build.VERSION.SDK_INT >= 23) {
            // If Marshmallow and greater
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(
                        mContext,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        mContext as Activity,
                        arrayOf(Manifest.permission.CAMERA),
                        1001
                    )
                    return false
                }
            } else {
                val result = ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                val reaResult = ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.CAMERA
                )

                if (result == PackageManager.PERMISSION_GRANTED && reaResult == PackageManager.PERMISSION_GRANTED) {
                    return true
                } else {
                    ActivityCompat.requestPermissions(
                        mContext as Activity,
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ), 1001
                    )
                    return false
                }
            }
        }
        return true
    }

    //This method handle permission dialog.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        var shouldShow = false
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001) {
            // Checking whether user granted the permission or not.
            if (permissions.size > 0) {
                // Despite its name, this flag becomes true when any result is not
                // PERMISSION_GRANTED. An empty grantResults, as after a cancelled prompt, leaves
                // it false and shows nothing.
                var isGranted = false
                for (status in grantResults) {
                    if (status != PackageManager.PERMISSION_GRANTED) {
                        isGranted = true
                    }
                }
                if (isGranted) {
                    for (permission in permissions) {
                        // No rationale to show for a denied permission usually means "don't ask
                        // again" was chosen, so the system prompt will not appear again.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                mContext as Activity, permission
                            )
                        ) {
                            shouldShow = true
                        }
                    }
                    if (shouldShow) {
                        val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
                            .setTitle(R.string.permission_required)
                            .setMessage(R.string.storage_permission)
                            .setCancelable(false)
                        // On OK: when the first permission still has no rationale, the app's
                        // system settings page is opened so it can be granted by hand; otherwise
                        // all three permissions are requested again, storage ones included on
                        // every API level.
                        builder.setPositiveButton(mContext.getString(R.string.ok)) { dialog, which ->
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    mContext as Activity, permissions[0]
                                )
                            ) {
                                val intent: Intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                val uri: Uri = Uri.fromParts("package",
                                    mContext.getPackageName(), null)
                                intent.data = uri
                                startActivityForResult(intent, 1002)
                            } else {
                                ActivityCompat.requestPermissions(
                                    mContext as Activity,
                                    arrayOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                    ),
                                    1001
                                )
                            }
                        }.show()
                    }
                }
            }
        }
    }

    /**
     * Returns null when the folder cannot be created or the type is neither 1 (photo) nor 222
     * (video). Names have one-second resolution, so two captures in the same second map to the
     * same file name.
     */
    private fun getOutputMediaFile(type: Int): File? {

        val mediaStorageDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ), IMAGE_DIRECTORY_NAME
        )

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null
            }
        }

        // Create a media file name
        val timeStamp = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.getDefault()
        ).format(Date())
        var mediaFile: File?
        if (type == 1) {
            mediaFile = File(mediaStorageDir.path + File.separator + "IMG_" + timeStamp + ".jpg")
        } else if (type == 222) {
            mediaFile = File(mediaStorageDir.path + File.separator + "VID_" + timeStamp + ".mp4")
        } else {
            return null
        }
        return mediaFile
    }

    private fun getThumbNail(path: String): Bitmap? {
        var file: ExifInterface? = null
        try {
            file = ExifInterface(path)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        val buffer = file.thumbnail
        return if (buffer != null) BitmapFactory.decodeByteArray(buffer, 0, buffer.size) else try {

            var bitmapImage = BitmapFactory.decodeStream(FileInputStream(path))

            bitmapImage =
                Bitmap.createScaledBitmap(
                    bitmapImage,
                    bitmapImage.width.toFloat().toInt(),
                    bitmapImage.height.toFloat().toInt(),
                    false
                )

            val bos = ByteArrayOutputStream()
            bitmapImage.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                bos
            )
            val bs = ByteArrayInputStream(bos.toByteArray())
            BitmapFactory.decodeStream(bs)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Resolves a picked URI to a file path through the MediaStore DATA column. Null comes back
     * when there is no URI, no cursor, an empty cursor or no such column; the cursor is closed in
     * each of those cases.
     */
    private fun getPathFromData(data: Intent): String? {
        val selected = data.data
        val filePathColumn =
            arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        if (selected != null) {
            cursor = mContext.contentResolver
                .query(selected, filePathColumn, null, null, null)
        }
        if (cursor != null) {
            cursor.moveToFirst()
        }

        var picturePath: String? = null
        val index: Int? = cursor?.getColumnIndex(filePathColumn[0])
        if (index != null && index >= 0 && cursor != null && cursor.count > 0) {
            picturePath = cursor.getString(index)
        }
        if (cursor != null) {
            cursor.close()
        }
        return picturePath
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers change nothing. Both branches use the row saved in position by
        // onCameraClicked.
        if (resultCode == RESULT_OK) {
            if (requestCode == PIC_ONE_REQUEST) {

                // The first path is stored alone so that no leading separator appears: "" becomes
                // "/p/a.jpg", then "/p/a.jpg|/p/b.jpg".
                if (arrRefundDetails[position].imgPath.isEmpty()) {
                    arrRefundDetails[position].imgPath = pic1Path.toString()
                } else {
                    arrRefundDetails[position].imgPath =
                        "${arrRefundDetails[position].imgPath}|$pic1Path"
                }
            }

            if (requestCode == PIC_GAL_ONE_REQUEST) {
                pic1Path = if (data == null) null else getPathFromData(data)
                // When a picked file gives no readable path, an alert is shown and the row keeps
                // its existing attachments.
                if (pic1Path == null) {
                    UIUtility.showAlertDialog(
                        mContext,
                        "Info",
                        "Unable to read the selected file",
                        "OK", "",
                        DialogInterface.OnClickListener { p0, p1 -> p0.dismiss() },
                        null
                    )
                } else if (arrRefundDetails[position].imgPath.isEmpty()) {
                    arrRefundDetails[position].imgPath = pic1Path.toString()
                } else {
                    arrRefundDetails[position].imgPath =
                        "${arrRefundDetails[position].imgPath}|$pic1Path"
                }
            }
            returnDetailsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sends the refund: four text fields, a refund_items JSON array with one object per unit in
     * list order, and one file part per attachment. The part names carry the unit's array index i,
     * which lets each file be matched to its JSON object.
     */
    private fun orderHistoryList() {
        showDialog(getString(R.string.please_wait))
        val imgUrl = JSONArray()
        val parts: MutableList<MultipartBody.Part> = mutableListOf()
        val params: MutableMap<String, RequestBody> = HashMap()
        params["userid"] = RequestBody.create(MultipartBody.FORM, Constant.UserId)
        params["mobile"] = RequestBody.create(MultipartBody.FORM, Constant.mobile)
        params["token"] = RequestBody.create(MultipartBody.FORM, Constant.token)
        params["order_no"] = RequestBody.create(MultipartBody.FORM, orderId)
        for (i in 0 until arrRefundDetails.size) {
            var count: Int = 0
            val jsonOBj = JSONObject()

                jsonOBj.put("imei", arrRefundDetails[i].imei)
                jsonOBj.put("return_issue", arrRefundDetails[i].strIssue)
                jsonOBj.put("description", arrRefundDetails[i].comment)
                jsonOBj.put("model", arrRefundDetails[i].model)
                jsonOBj.put("ram", arrRefundDetails[i].ram)
                jsonOBj.put("rom", arrRefundDetails[i].rom)
                jsonOBj.put("sold_price", arrRefundDetails[i].price)
                jsonOBj.put("category", arrRefundDetails[i].category)
                jsonOBj.put("pay1_mobile_sr_no", arrRefundDetails[i].serialNo)
                // "count" starts as the text "0" and is replaced by the number of image parts once
                // one is added. Example: a unit at index 2 with a.jpg, b.mp4 and c.png yields
                // parts images_2_0, videos_2 and images_2_1, with count 2.
                jsonOBj.put("count", "0")
                // Images are compressed and numbered per item; anything else is sent as a video
                val qtyArr = arrRefundDetails[i].imgPath.replace("||", "|").split("|")
                for (j in 0 until qtyArr.size) {
                    val imgFile =
                        qtyArr[j]
                    val file = File(imgFile)
                    // The extension check ignores case. When compression returns null, the
                    // uncompressed file is sent instead.
                    if (file.extension.equals("jpg", true) || file.extension.equals("jpeg", true) || file.extension.equals("png", true)) {
                        val imageFile = compressFile(imgFile) ?: file

                        val surveyBody = RequestBody.create(
                            MediaType.parse("image/*"),
                            imageFile
                        )
                        parts.add(
                            MultipartBody.Part.createFormData(
                                "images_${i}_${count}",
                                imageFile!!.name,
                                surveyBody
                            )
                        )
                        count++
                        jsonOBj.put("count", count)
                    } else {
                        // Every non-image file of a unit uses the same part name, videos_i.
                        val surveyBody2 = RequestBody.create(
                            MediaType.parse("*/*") ,file
                        )
                        parts.add(
                            MultipartBody.Part.createFormData(
                                "videos_${i}",
                                file.name,
                                surveyBody2
                            )
                        )

                    }
                }


                imgUrl.put(jsonOBj)
            }


        params["refund_items"] = RequestBody.create(MultipartBody.FORM, imgUrl.toString())

        DhanakService.getDhanakService(this)
            .createRefund(params,parts)
            .enqueue(object : Callback<JsonElement> {
                override fun onResponse(
                    call: Call<JsonElement>,
                    response: Response<JsonElement>
                ) {
                    hideDialog()
                    // On an HTTP success the body is parsed for "status" and "message"; getString
                    // throws when either is missing. A non-successful HTTP response only hides the
                    // progress dialog and shows nothing.
                    if (response.isSuccessful) {

                        val jsonObject = JSONObject(response.body().toString())
                        Log.d("createRefund - ", response.body().toString())
                        val status = jsonObject.getString("status")
                        // The status match ignores case. Only after a success does OK close the
                        // screen; any other status leaves the user here to try again.
                        if (status.equals("success", ignoreCase = true)) {
                            UIUtility.showAlertDialog(mContext!!,
                                "Info",
                                jsonObject.getString("message"),
                                "OK",
                                "",
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                    finish()
                                },
                                null
                            )

                        } else {
                            UIUtility.showAlertDialog(mContext!!,
                                "Info",
                                jsonObject.getString("message"),
                                "OK",
                                "",
                                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                                null
                            )

                        }
                    }
                }


                // A network or conversion failure shows a generic alert and keeps all entered
                // data.
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    hideDialog()
                    UIUtility.showAlertDialog(mContext!!,
                        "Info",
                        "Something went wrong",
                        "OK",
                        "",
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                        null
                    )

                }
            })
    }

    /**
     * Scales within 640x480 at JPEG quality 75. An IOException is logged and null is returned, and
     * the caller then uploads the original file.
     */
    private fun compressFile(path: String): File? {
        var compressedImageFile: File? = null
        try {
            compressedImageFile = Compressor(mContext)
                .setMaxWidth(640)
                .setMaxHeight(480)
                .setQuality(75)
                .compressToFile(File(path))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return compressedImageFile
    }

    /**
     * Each call builds a new ProgressDialog and replaces the reference, so hideDialog closes only
     * the one shown most recently.
     */
    private fun showDialog(title: String) {
        progressDialog = ProgressDialog(mContext)
        progressDialog.setTitle(title)
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    private fun hideDialog() {
        progressDialog.dismiss()
    }

    /**
     * Builds a non-cancelable bottom sheet that lists each unit with quantity 1 and the summed
     * refund; only the close icon dismisses it. Submit starts the upload without closing the
     * sheet.
     */
    fun showConfirmationDialog() {
        val dialog: Dialog = BottomSheetDialog(mContext)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_confirmation_return_order_dhank)
        // The sheet's container is looked up only once the dialog is shown, and its background is
        // made transparent.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(
                R.id.design_bottom_sheet
            )
            bottomSheet?.setBackgroundResource(android.R.color.transparent)
        }

        val llItemDetails = dialog.findViewById<LinearLayout>(R.id.llItemDetails)
        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
        val txtOrderAmt = dialog.findViewById<TextView>(R.id.txtTotalRefund)
        val btnSubmit = dialog.findViewById<TextView>(R.id.btnSubmit)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgClose)
        llItemDetails.removeAllViews()

        var totalAmt: Double = 0.0
        for (i in 0 until arrRefundDetails.size) {
            val v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_order_product_dhanak, null)
            val txtModel = v.findViewById<TextView>(R.id.txtModel)
            val txtQty = v.findViewById<TextView>(R.id.txtQuantity)
            val txtTotalPrice = v.findViewById<TextView>(R.id.txtTotal)
            val txtRamRom = v.findViewById<TextView>(R.id.txtRamRom)
            val txtCategpry = v.findViewById<TextView>(R.id.txtCategory)
            val tem = arrRefundDetails[i]
            txtModel.text = tem.model
            txtQty.text = "Quantity - ${"1"}"
            // Each row shows price times 1 as a Double after stripping commas, e.g. "12,499" shows
            // as "12,499 * 1 = 12499.0" with the rupee sign.
            txtTotalPrice.text = "${getString(R.string.Rs)}${tem.price} * 1 = " + getString(R.string.Rs) + (1*tem.price.replace(",","").toDouble())
            txtRamRom.text = "RAM/ROM - ${tem.ram} / ${tem.rom}"
            txtCategpry.text = "Category - ${tem.category}"
            txtModel.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            txtQty.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            txtTotalPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            txtRamRom.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            txtCategpry.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            // This total is a Double, so 13499 shows as "13499.0", while the main screen's
            // BigDecimal total shows "13499".
            totalAmt += tem.price.replace(",","").toDouble()
            txtQty.setTypeface(null, Typeface.NORMAL);
            txtTotalPrice.setTypeface(null, Typeface.NORMAL);
            txtRamRom.setTypeface(null, Typeface.NORMAL);
            txtCategpry.setTypeface(null, Typeface.NORMAL);
            llItemDetails.addView(v)
        }


        txtTitle.text = "${getString(R.string.Rs)}${totalAmt}"

        txtOrderAmt.text = "${getString(R.string.Rs)}${totalAmt}"
        btnSubmit.setOnClickListener {
            // Submit sends the data that is in arrRefundDetails at the moment it is tapped, after
            // validate passed on the confirm button.
            orderHistoryList()
        }
        imgClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
