/*
 * Shows one retailer's profile in three tabs (retailer, shop, documents); the retailer id and
 * mobile come from the launching intent. On create it fetches document info through the UAM
 * presenter. getResult stores the raw JSON in preferences, parses it into a model and posts sticky
 * refresh events for the tab fragments to pick up. The submit button reads the current tab's
 * fields from fragment references that the Pager keeps, and strSubmitOf, set in onTabSelected,
 * decides which update runs. When a document upload returns REFRESH, the fetch runs again.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.EventBus.NotificationPayload;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalRetailerProfile;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.PlatformV2Presenter;
import com.dranono.pay1distributor.Presenter.UAMPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.profile.ProfileDocUploadActivity;
import com.dranono.pay1distributor.Utils.ApplicationPreference;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.dranono.pay1distributor.Utils.Constant;
import com.dranono.pay1distributor.Utils.Pay1Library;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Serves as the callback for both presenters, so every reply reaches getResult, getResultError or
 * onFailure and is told apart by its apiName string.
 */
public class ActivityRetailerProfile extends BaseClass implements TabLayout.OnTabSelectedListener, PresenterResponse {

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView txtSubmit;
    PlatformV2Presenter platformV2Presenter;
    /**
     * Holds the last docInfoApi reply exactly as received; getLiveResponce returns it, and it is
     * null until the first reply.
     */
    Object liveResponce;
    LinearLayout mainView;
    ConnectionDetector connectionDetector;
    UAMPresenter uamPresenter;

    Fragment_Retailer_Profile fragProfile;
    Fragment_Retailer_Shop fragShop;
    Fragment_Retailer_Documents fragDocuments;
    public String strDocInfoResponse;
    /**
     * Gson model of the same reply; getDocApiData returns null until docInfoApi has answered once.
     */
    ModalRetailerProfile modalRetailerProfile;

    /**
     * Fragment_Retailer_Documents starts the upload screen from this activity with the same value
     * 1001, so the result comes to onActivityResult here.
     */
    private final int PROFILE_REQUEST = 1001;
    String retUserId = "", mobile = "";
    String PROFILE = "PROFILE", SHOP = "SHOP", DOCUMENT = "DOCUMENT";
    /**
     * Starts as PROFILE to match tab 0, which is selected when the screen opens.
     */
    String strSubmitOf = PROFILE;

    /**
     * Fragments read the retailer id through this getter; it stays "" when the intent had no
     * extras.
     */
    public String getRetUserId() {
        return retUserId;
    }

    public String getMobile() {
        return mobile;
    }

    public void showLoader() {
        showLoadingProgressBar();
    }

    public void closeLoader() {
        closeLoadingProgressBar();
    }

    public LinearLayout getMainView() {
        return mainView;
    }

    @Override
    public void onBackPressed() {
        // The event is sticky, so a subscriber that registers after this screen closes still
        // receives the SYNC_RETAILERS payload.
        EventBus.getDefault().postSticky(new NotificationPayload(Constant.SYNC_RETAILERS, Constant.SYNC_RETAILERS));
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_retailerprofile);

        Toolbar toolbar = findViewById(R.id.toolbarAcivity);
        TextView textView = toolbar.findViewById(R.id.txt_Activitytitle);
        textView.setText("Profile");
        ImageView imageView = toolbar.findViewById(R.id.img_backdashboard);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the toolbar arrow through onBackPressed so that the sync event is posted
                // on this path too.
                onBackPressed();
            }
        });

        connectionDetector = new ConnectionDetector(this);
        mainView = findViewById(R.id.mainView);


        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // These three tabs only give the Pager its count of 3, because setupWithViewPager removes
        // them and rebuilds the tabs from the adapter.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        Pager adapter;

        adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Tab labels now come from Pager.getPageTitle; custom views must be set after this call,
        // or the rebuild would drop them.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // Must stay after setupWithViewPager, for the reason given above.
        setupTabIcons();

        platformV2Presenter = new PlatformV2Presenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);

        txtSubmit = findViewById(R.id.txtRetProfileSubmit);

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectionDetector.isInternetOn()) {
                    if (strSubmitOf.equals(PROFILE)) {

                        showLoadingProgressBar();
                        // uamPresenter is assigned later in onCreate, which is fine because clicks
                        // arrive only after onCreate returns. fragProfile is whichever instance
                        // the Pager instantiated last.
                        uamPresenter.updateTextualProfileInfo(retUserId, fragProfile.getName(), fragProfile.getEmail(), fragProfile.getMobileNumber());

                    } else if (strSubmitOf.equals(SHOP)) {
                        showLoadingProgressBar();
                        uamPresenter.updateTextualInfo(retUserId, fragShop.getShopName(), fragShop.geShopAddress(), fragShop.getShopSize(), fragShop.getTurnOver(), fragShop.getShopArea(), fragShop.getShopCategory());
                    } else if (strSubmitOf.equals(DOCUMENT)) {

                    }
                } else {
                    CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
                }
            }
        });

        // If the extras exist but a key is missing, getStringExtra returns null and replaces the
        // "" default.
        if (getIntent().getExtras() != null) {
            retUserId = getIntent().getStringExtra("userId");
            mobile = getIntent().getStringExtra("MOBILE");
        }
        uamPresenter = new UAMPresenter(this, ApiClient.getPlatformClient(this).create(PostInterface.class), this);
        // First fetch; its reply fills the stored JSON that the tabs display.
        calldocApiInfo();

    }

    /**
     * Offline, it shows a snackbar and does not fetch. Online, it sends Constant.UserId and the
     * retailer id, and the reply arrives in getResult as "docInfoApi".
     */
    private void calldocApiInfo() {
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            uamPresenter.docInfoApi(Constant.UserId, retUserId);
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }
    }

    private void updateData() {
        showLoadingProgressBar();
        platformV2Presenter.getDocInfo(retUserId);
    }

    private void setupTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("Retailer");
        tabOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_person, 0, 0, 0);

        // getTabAt(0..2) is non-null because the adapter reports 3 pages.
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText("Shop");
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shop, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText("Document");
        tabThree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_documents, 0, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // When the pager itself caused the selection, this is already the current item and changes
        // nothing.
        viewPager.setCurrentItem(tab.getPosition());

        // Position 0 submits profile fields and position 1 submits shop fields. Any other position
        // hides submit, because documents change only through the upload screen.
        if (tab.getPosition() == 0) {
            strSubmitOf = PROFILE;
            txtSubmit.setVisibility(View.VISIBLE);
        } else if (tab.getPosition() == 1) {
            strSubmitOf = SHOP;
            txtSubmit.setVisibility(View.VISIBLE);
        } else {
            strSubmitOf = DOCUMENT;
            txtSubmit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * EventBus keeps one sticky event per class, so each refresh is a subclass of its own and the
     * three do not replace one another. Static, so a refresh that no tab takes does not keep this
     * screen.
     */
    private static void postRefreshes() {
        EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "DOCUMENT") {});
        EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "PROFILE") {});
        EventBus.getDefault().postSticky(new NotificationPayload(Constant.onRefresh, "SHOP") {});
    }

    public ModalRetailerProfile getDocApiData() {
        return modalRetailerProfile;
    }

    public Object getLiveResponce() {
        return liveResponce;
    }

    @Override
    public void getResult(Object liveResponce, String apiName) {
        // The loader closes for every apiName before the branches run.
        closeLoadingProgressBar();
        try {

            if (apiName.equals("docInfoApi")) {

                Gson gson = new GsonBuilder().create();

                try
                {
                    // Parsing first means that text which is not valid JSON is never stored. The
                    // documents tab reads its copy through Pay1Library.getDocumentInfoRetailer().
                    JSONObject js = new JSONObject(liveResponce.toString());

                    ApplicationPreference.with(Pay1Library.LOGIN_PREFERENCE).addString(Pay1Library.DOCINFO_RETAILER,js.toString()).save();

                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                // Order matters: the JSON is stored and the model is set before postRefreshes, so
                // a tab that reloads on the event sees the new data.
                this.liveResponce = liveResponce;
                modalRetailerProfile = gson.fromJson(liveResponce.toString(), ModalRetailerProfile.class);

                postRefreshes();

            } else if (apiName.equals("updateDocPersonalInfoApi")) {
                CommonFunction.SnackBarUI(mainView, "Document Info updated successfully");
            } else if (apiName.equals("updateDocInfoApi")) {
                CommonFunction.SnackBarUI(mainView, "Document Info updated successfully");
            }
        } catch (Exception ex) {
            // Also catches a Gson failure, in which case no refresh is posted.
            System.out.println("Exception :" + ex);
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String apiName) {
        closeLoadingProgressBar();
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String apiName) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an upload that ended with RESULT_OK is handled here.
        if (requestCode == PROFILE_REQUEST && resultCode == RESULT_OK) {

            // Only REFRESH triggers a reload; any other type, or a missing extra (read as 0), is
            // ignored.
            int evenTtype = data.getIntExtra(ProfileDocUploadActivity.EVENT_TYPE, 0);

            // REFRESH: a document was updated, reload the document info
            if (evenTtype == ProfileDocUploadActivity.REFRESH) {
                calldocApiInfo();
            }
        }
    }

    /**
     * Non-static inner class, so getItem and instantiateItem can write the fragment fields of the
     * activity that the submit button reads.
     */
    public class Pager extends FragmentStatePagerAdapter {

        int tabCount;

        private String[] tabTitles = new String[]{"Retailer", "Shop", "Document"};

        public Pager(FragmentManager fm, int tabCount) {
            // Only the visible page reaches onResume. The documents fragment registers with
            // EventBus there, so it gets its sticky refresh only when its tab is shown.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabCount = tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {


            // The FragmentManager calls getItem only when it holds no saved fragment for the
            // position, which is why instantiateItem also records the references.
            switch (position) {
                case 0:
                    fragProfile = new Fragment_Retailer_Profile();
                    return fragProfile;


                case 1:
                    fragShop = new Fragment_Retailer_Shop();
                    return fragShop;

                case 2:
                    fragDocuments = new Fragment_Retailer_Documents();
                    return fragDocuments;
                default:
                    // Reached only for positions above 2, which a count of 3 never asks for.
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments skip getItem, so keep the references from here as well.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment_Retailer_Profile) {
                fragProfile = (Fragment_Retailer_Profile) item;
            } else if (item instanceof Fragment_Retailer_Shop) {
                fragShop = (Fragment_Retailer_Shop) item;
            } else if (item instanceof Fragment_Retailer_Documents) {
                fragDocuments = (Fragment_Retailer_Documents) item;
            }
            return item;
        }


        @Override
        public int getCount() {
            return tabCount;
        }

    }
}
