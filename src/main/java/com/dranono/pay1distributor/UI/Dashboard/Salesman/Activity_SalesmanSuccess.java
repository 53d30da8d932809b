/*
 * Confirms a salesman by showing the name, number, sub-area and comments taken from intent extras.
 * From here the user either returns with finish() or goes to the transfer screen, which receives
 * this salesman's id, name, sub-area and number with every balance figure set to "0". Both exits
 * close this screen.
 */
package com.dranono.pay1distributor.UI.Dashboard.Salesman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Transfer.Activity_TransferBalance;

public class Activity_SalesmanSuccess extends AppCompatActivity {

    TextView txtSalesmanName, txtSalesmanNumber, txtSubAreaName, txtcomments;
    /**
     * Start empty; when the intent has extras but lacks one of these keys, getStringExtra replaces
     * that default with null.
     */
    String salesmanId = "", name = "", number = "", subArea = "", comments = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesmen_success);

        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        ((TextView) toolbar.findViewById(R.id.txt_Activitytitle)).setText("Success");
        ((ImageView) toolbar.findViewById(R.id.img_backdashboard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView btnViewLeads = (TextView) findViewById(R.id.viewAllSalesman);
        btnViewLeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button btnTransfer = findViewById(R.id.btnTransferBalance);

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sub-area is sent under the "SHOPNAME" key and the number under "MOBILE", the
                // same keys the details screen uses for area and mobile.
                Intent intent = new Intent(getApplicationContext(), Activity_TransferBalance.class);
                intent.putExtra("FROM", "SALESMAN");
                intent.putExtra("SOURCE", "INTERNAL");
                intent.putExtra("ID", salesmanId);
                intent.putExtra("NAME", name);
                intent.putExtra("SHOPNAME", subArea);
                intent.putExtra("MOBILE", number);
                intent.putExtra("WALLETBALANCE", "0");
                intent.putExtra("TRANSFEREDTODAY", "0");
                intent.putExtra("KHATABALANCE", "0");
                intent.putExtra("TRANSFERYESTERDAY", "0");
                startActivity(intent);
                finish();
            }
        });

        txtSalesmanName = findViewById(R.id.txtSalesmanName);
        txtSalesmanNumber = findViewById(R.id.txtSalesmanNumber);
        txtSubAreaName = findViewById(R.id.txtSubAreaName);
        txtcomments = findViewById(R.id.txtcomments);

        // The text views are filled only when extras exist; without them they keep whatever text
        // the layout gives them.
        if (getIntent().getExtras() != null) {
            salesmanId = getIntent().getStringExtra("SALESMANID");
            name = getIntent().getStringExtra("NAME");
            number = getIntent().getStringExtra("NUMBER");
            subArea = getIntent().getStringExtra("SUBAREA");
            comments = getIntent().getStringExtra("COMMENTS");

            txtSalesmanName.setText(name);
            txtSalesmanNumber.setText(number);
            txtSubAreaName.setText(subArea);
            txtcomments.setText(comments);
        }
    }
}
