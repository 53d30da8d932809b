/*
 * Robolectric tests of the contact picker list, fed with phone rows served through
 * ScSession.contacts. Without READ_CONTACTS the list gets no adapter. Once the permission is
 * granted, either before the activity is built or in answer to its request, the list shows one
 * entry per name, as the name, a newline and the number.
 */
package com.dranono.pay1distributor.UI.SupplyChain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import com.dranono.pay1distributor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SupplyContactListTest {

    @Test
    public void contactsAreListedOnceEachWithTheirFirstNumber() {
        ScSession.contacts(new String[]{"Asha Stores", "98123 00031"}, new String[]{"Asha Stores", "98123 00032"},
                new String[]{"Ravi Stores", "+91 98123 00099"});
        // The permission is not granted yet, so this first activity is expected to leave the list
        // without an adapter.
        ListView denied = Robolectric.buildActivity(SupplyContactListActivity.class).setup().get().findViewById(R.id.list_item);
        assertNull(denied.getAdapter());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ListView list = Robolectric.buildActivity(SupplyContactListActivity.class).setup().get().findViewById(R.id.list_item);
        // Three rows collapse to two: the second number for Asha Stores is dropped and the first
        // one is kept.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Asha Stores\n98123 00031", list.getAdapter().getItem(0));
        assertEquals("Ravi Stores\n+91 98123 00099", list.getAdapter().getItem(1));
    }

    @Test
    public void grantingTheAskedPermissionFillsTheList() {
        ScSession.contacts(new String[]{"Asha Stores", "98123 00031"});
        ActivityController<SupplyContactListActivity> screen = Robolectric.buildActivity(SupplyContactListActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A zero-filled array reports every asked permission as granted, since PERMISSION_GRANTED
        // is 0; the request code and names are the ones the activity asked with.
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ScSession.idle();
        ListView list = screen.get().findViewById(R.id.list_item);
        assertEquals("Asha Stores\n98123 00031", list.getAdapter().getItem(0));
    }
}
