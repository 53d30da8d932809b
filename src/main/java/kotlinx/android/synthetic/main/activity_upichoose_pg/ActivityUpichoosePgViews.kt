/*
 * Extension properties for the UPI choice screen: one radio button each for entering a VPA and for
 * choosing an app, with the matching field and list. Every read repeats findViewById.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_upichoose_pg

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranono.pay1distributor.R

val Activity.txtAmount: TextView get() = findViewById<TextView>(R.id.txtAmount)
val Activity.rbVPA: RadioButton get() = findViewById<RadioButton>(R.id.rbVPA)
val Activity.rbSelectUPIApp: RadioButton get() = findViewById<RadioButton>(R.id.rbSelectUPIApp)
val Activity.rvUpiAppsPG: RecyclerView get() = findViewById<RecyclerView>(R.id.rvUpiAppsPG)
val Activity.edtUpiIdPG: EditText get() = findViewById<EditText>(R.id.edtUpiIdPG)
val Activity.btnProceedUPI: Button get() = findViewById<Button>(R.id.btnProceedUPI)
