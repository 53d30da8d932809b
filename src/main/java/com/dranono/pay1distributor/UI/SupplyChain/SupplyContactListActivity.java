/*
 * Lists the phone's contacts in a plain ListView, one row each with the name, a newline and a
 * number, sorted by display name. When READ_CONTACTS is missing, the activity asks for read and
 * write contact access. The list is filled only after a grant rebuilds the screen.
 */
package com.dranono.pay1distributor.UI.SupplyChain;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranono.pay1distributor.R;

import java.util.ArrayList;

public class SupplyContactListActivity extends AppCompatActivity {

    ListView list;
    ArrayList contactItems;
    /**
     * Name of the last row added. It starts empty in each new instance, so a recreated screen
     * builds its list from scratch.
     */
    String duplicate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_contact_list);

        list = findViewById(R.id.list_item);
        contactItems = new ArrayList();
        String[] PERMISSIONS = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
        };

        if (ContextCompat.checkSelfPermission(SupplyContactListActivity.this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // The list is filled in the else branch; once READ_CONTACTS is granted,
            // onRequestPermissionsResult builds the screen again to reach it.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
        } else {
            contactItems.clear();
            // The query returns one row per phone number, sorted by display name, so the numbers
            // of one contact sit next to each other.
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " asc");
            while (phones.moveToNext()) {
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // keep only the first number of each contact
                if (!name.equals(duplicate)) {
                    duplicate = name;
                    contactItems.add(name + "\n"
                            + phoneNumber);
                }
            }
            phones.close();

            // simple_list_item_1 shows each string in a single text view, and the newline splits
            // the name and number over two lines.
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, contactItems);
            list.setAdapter(adapter);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission itself rather than grantResults; if it is still denied, the list
        // stays empty and no new request follows.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

}
