/*
 * Shows a details screen with a toolbar and an up arrow, loads a remote page into a WebView, and
 * fills a vertical list from a JSON string built into the code. Each entry in the JSON "data"
 * array becomes one inflated row holding four text fields. Rows are added in array order, so the
 * six entries here give six rows, from "A" down to "D". The toolbar's up arrow and the back key
 * both close the screen.
 */
package com.dranono.pay1distributor.UI.dhanak.adapter

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dranono.pay1distributor.R
import org.json.JSONObject

class CategoryDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = "Category Details"
        // The `!!` relies on `setSupportActionBar` having been called just above; moving these
        // calls before it would make `supportActionBar` null and crash here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val webView = findViewById<WebView>(R.id.webView)
        val webSettings = webView.getSettings()
        // JavaScript, DOM storage and database storage are switched on for the loaded page, and
        // the page's own zoom controls are turned off.
        webSettings.setJavaScriptEnabled(true)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        // A cached copy is served only while it is still valid; otherwise the page is fetched
        // again.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webView.loadUrl("https://gamification.example/dhanak/category-details")



        //Manual Data
        val response = "{\"data\":[{\"category\":\"A\",\"working_condition\":\"Functional\",\"screen_defects\":\"Original Display & Minor scrates \",\"body_defects\":\"1-2 Minor scrathes\"},{\"category\":\"B+\",\"working_condition\":\"Functional\",\"screen_defects\":\"Original Display & 1-2 Minor scratches\",\"body_defects\":\"2-3 Minor crack/minor scratches/minor dent\"},{\"category\":\"B\",\"working_condition\":\"Functional\",\"screen_defects\":\"Original display & 4-5 Minor scratches\",\"body_defects\":\"4-5 Minor dent/dots on body and panel\"},{\"category\":\"C+\",\"working_condition\":\"Functional\",\"screen_defects\":\"Origianl/Copy Display with minor dots on screen\",\"body_defects\":\"Scratches/Dents/Dots on body and panel\"},{\"category\":\"C\",\"working_condition\":\"Functional\",\"screen_defects\":\"Origianl/Copy Display , Discoloration can be seen\",\"body_defects\":\"Signs of high usage.bends/Dents/Major Scrarches\"},{\"category\":\"D\",\"working_condition\":\"Functional defects  / Non reparable\",\"screen_defects\":\"Non Repareable Condition.\",\"body_defects\":\"Non Repareable Condition.\"}]}"
        // Parsing throws a JSONException if the string is malformed or "data" is not an array, so
        // any edit to the literal must keep both intact.
        val jsonArray = JSONObject(response).getJSONArray("data")
        val size = jsonArray.length()
        for (i in 0 until size) {
            // Passing the parent with attachToRoot false lets the row take the list's layout
            // params while returning the row itself. With true, the parent would be returned
            // instead, and the lookups below would find the first row's views.
            val view = layoutInflater.inflate(
                R.layout.item_category_details,
                findViewById<LinearLayout>(R.id.llDetails),
                false
            )
            val textCategory = view.findViewById<TextView>(R.id.txtCategory)
            val textCondition = view.findViewById<TextView>(R.id.txtWorkingCondition)
            val textScreenDefect = view.findViewById<TextView>(R.id.txtScreenDefect)
            val textBodyDefect = view.findViewById<TextView>(R.id.txtBodyDefect)
            // `getString` throws if an entry lacks one of the four keys.
            textCategory.text = jsonArray.getJSONObject(i).getString("category")
            textCondition.text = jsonArray.getJSONObject(i).getString("working_condition")
            textScreenDefect.text = jsonArray.getJSONObject(i).getString("screen_defects")
            textBodyDefect.text = jsonArray.getJSONObject(i).getString("body_defects")
            findViewById<LinearLayout>(R.id.llDetails).addView(view)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // `home` is the up arrow enabled in `onCreate`. Tapping it finishes the activity, and the
        // superclass result is still returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
