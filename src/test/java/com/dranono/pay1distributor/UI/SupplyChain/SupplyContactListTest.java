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

@RunWith(RobolectricTestRunner.class)
public class SupplyContactListTest {

    @Test
    public void contactsAreListedOnceEachWithTheirFirstNumber() {
        ScSession.contacts(new String[]{"Asha Stores", "98123 00031"}, new String[]{"Asha Stores", "98123 00032"},
                new String[]{"Ravi Stores", "+91 98123 00099"});
        ListView denied = Robolectric.buildActivity(SupplyContactListActivity.class).setup().get().findViewById(R.id.list_item);
        assertNull(denied.getAdapter());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ListView list = Robolectric.buildActivity(SupplyContactListActivity.class).setup().get().findViewById(R.id.list_item);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Asha Stores\n98123 00031", list.getAdapter().getItem(0));
        assertEquals("Ravi Stores\n+91 98123 00099", list.getAdapter().getItem(1));
    }
}
