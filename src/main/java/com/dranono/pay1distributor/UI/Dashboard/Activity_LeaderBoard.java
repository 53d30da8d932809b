/*
 * Shows the distributor leaderboard. onCreate sets up the toolbar, the list and the presenter,
 * then asks the presenter for the leaderboard when the device is online. The presenter answers
 * through the PresenterResponse callbacks, and each of them first closes the loading bar. On
 * success getResult parses the JSON into ModalDistLeaderBoard, fills the list with the leaders and
 * writes the user's own rank, name, city, points and picture into the fixed row. Errors and
 * failures only show a snackbar on mainView.
 */
package com.dranono.pay1distributor.UI.Dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalDistLeaderBoard;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.BaseClass;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.GamificationPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter.AdapterLeaderBoard;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Activity_LeaderBoard extends BaseClass implements PresenterResponse, RecyclerOnItemClickListener {

    ConnectionDetector connectionDetector;
    LinearLayout mainView;
    RecyclerView mRecyclerView;
    ArrayList<ModalDistLeaderBoard.LeadersBean> arrLeaderBoard;
    AdapterLeaderBoard adapterLeaderBoard;
    GamificationPresenter gamificationPresenter;
    CircleImageView imgRowLeaderProfile;
    TextView txtRowLeaderRank,txtRowLeaderName,txtRowLeaderArea,txtRowLeaderBal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        Toolbar toolbarAcivity = findViewById(R.id.toolbarAcivity);
        ImageView img_backdashboard = toolbarAcivity.findViewById(R.id.img_backdashboard);
        img_backdashboard.setVisibility(View.VISIBLE);
        ImageView img_close = toolbarAcivity.findViewById(R.id.img_close);
        img_close.setVisibility(View.GONE);
        TextView txt_Balance = toolbarAcivity.findViewById(R.id.txt_Balance);
        txt_Balance.setVisibility(View.GONE);
        img_backdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView txt_Activitytitle = toolbarAcivity.findViewById(R.id.txt_Activitytitle);
        txt_Activitytitle.setText("Leaderboard");
        connectionDetector = new ConnectionDetector(Activity_LeaderBoard.this);
        mainView = findViewById(R.id.mainView);
        mRecyclerView = findViewById(R.id.recycLeaderBoard);
        arrLeaderBoard = new ArrayList<>();
        // The adapter is built over arrLeaderBoard while that list is still empty; getResult fills
        // the same list once the response arrives.
        adapterLeaderBoard = new AdapterLeaderBoard(Activity_LeaderBoard.this, arrLeaderBoard,  this);
        RecyclerView.LayoutManager recylerViewLayoutManager = new LinearLayoutManager(Activity_LeaderBoard.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(recylerViewLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapterLeaderBoard);
        // With nested scrolling off, the list does not handle nested scroll events itself, so an
        // enclosing scroll container drives the scrolling.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);
        imgRowLeaderProfile = findViewById(R.id.imgRowLeaderProfile);
        txtRowLeaderRank = findViewById(R.id.txtRowLeaderRank);
        txtRowLeaderName = findViewById(R.id.txtRowLeaderName);
        txtRowLeaderArea = findViewById(R.id.txtRowLeaderArea);
        txtRowLeaderBal = findViewById(R.id.txtRowLeaderBal);
        // The presenter gets this activity as its PresenterResponse, so the leaderboard request
        // reports back through getResult, getResultError or onFailure, with a status string that
        // getResult checks.
        gamificationPresenter = new GamificationPresenter(Activity_LeaderBoard.this, ApiClient.getGamifcationClient().create(PostInterface.class),this);
        // When offline, no request is made and the loading bar is never shown, so the list stays
        // empty and the self row keeps its layout defaults.
        if (connectionDetector.isInternetOn()) {
            showLoadingProgressBar();
            gamificationPresenter.distributor_leaderboard();
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }


    }




    @Override
    public void onItemClick(View v, int Position) {

    }

    @Override
    public void onItemClickData(View v, ArrayList<String> arr, int Position) {

    }

    @Override
    public void getResult(Object responseClass, String status) {
        // The loading bar is closed before anything else, so it goes away even for statuses this
        // method ignores and for input that throws below.
        closeLoadingProgressBar();
        try{
            if(status.equals("distributor_leaderboard")){
                Gson gson=new GsonBuilder().create();
                // The response object is turned into text with toString and read as JSON. A parse
                // error, or a missing leaders or self part, throws and lands in the catch block.
                ModalDistLeaderBoard data = gson.fromJson(responseClass.toString(), ModalDistLeaderBoard.class);
                // Leaders are appended to the list rather than replacing it, and setting the same
                // adapter again makes the list rebind every row with the new items.
                arrLeaderBoard.addAll(data.getLeaders());
                mRecyclerView.setAdapter(adapterLeaderBoard);

                String valRank = data.getSelf().getRank();
                String valName = data.getSelf().getName();
                String valArea = data.getSelf().getCity();
                txtRowLeaderRank.setText(valRank);
                txtRowLeaderName.setText(valName);
                txtRowLeaderArea.setText(valArea);
                // Concatenating with an empty string turns the points value into a String for
                // setText.
                txtRowLeaderBal.setText(data.getSelf().getPoints()+"");
                String valImg = data.getSelf().getProfile_pic();

                // An empty picture value skips loading and leaves the layout's own image; a null
                // one throws here and is handled by the catch block.
                if(!data.getSelf().getProfile_pic().equals("")) {
                    Picasso.get().load(valImg).placeholder(R.drawable.ic_profile).into(imgRowLeaderProfile);
                }
             }


        }catch (Exception e){
            CommonFunction.onFailureHandled(e, mainView);
        }
    }

    @Override
    public void getResultError(ErrorBody errorBody, String status) {
        closeLoadingProgressBar();
        // The server's error message is shown as a snackbar, and the list stays as it was.
        CommonFunction.SnackBarUI(mainView, errorBody.getMessage());
    }

    @Override
    public void onFailure(Throwable t, String status) {
        closeLoadingProgressBar();
        CommonFunction.onFailureHandled(t, mainView);
    }
}
