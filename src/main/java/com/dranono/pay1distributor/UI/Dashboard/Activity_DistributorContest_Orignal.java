/*
 * Builds a distributor contest screen from the same layout, using plain stubs throughout and a
 * TextView as the position marker, and reads no rank from the intent. onCreate sets up the
 * toolbar, the leaderboard link and the presenter, and requests milestones only when a connection
 * is found. getResult parses the "distributor_milestones" JSON and calls createMileStoneUi, which
 * inflates milestone stubs first and reward stubs after them. Only the milestone whose dm_id
 * matches the user's behind id gets the marker, a coloured left segment and the points and away
 * text. All other milestones and every reward are drawn with grey segments and their extras
 * hidden.
 */
package com.dranono.pay1distributor.UI.Dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ErrorBody;
import com.dranono.pay1distributor.Modals.ModalMilesStone;
import com.dranono.pay1distributor.Network.ApiClient;
import com.dranono.pay1distributor.Network.PostInterface;
import com.dranono.pay1distributor.Network.PresenterResponse;
import com.dranono.pay1distributor.Presenter.GamificationPresenter;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.Utils.CommonFunction;
import com.dranono.pay1distributor.Utils.ConnectionDetector;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Activity_DistributorContest_Orignal extends AppCompatActivity implements PresenterResponse {

    ConnectionDetector connectionDetector;
    LinearLayout mainView;
    GamificationPresenter gamificationPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_contest);
        Toolbar toolbar = findViewById(R.id.toolbarAcivity);

        ImageView imgBack = toolbar.findViewById(R.id.img_backdashboard);
        imgBack.setVisibility(View.VISIBLE);
        ImageView imgClose = toolbar.findViewById(R.id.img_close);
        imgClose.setVisibility(View.GONE);
        TextView txtBalance = toolbar.findViewById(R.id.txt_Balance);
        txtBalance.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        connectionDetector = new ConnectionDetector(this);
        mainView = findViewById(R.id.mainView);
        LinearLayout linDistContest = findViewById(R.id.linDistContest);
        TextView txtActivityTitle = toolbar.findViewById(R.id.txt_Activitytitle);
        txtActivityTitle.setText("Distributor Contest");

        linDistContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Activity_LeaderBoard.class);
                startActivity(intent);
            }
        });

        // The activity passes itself in and implements PresenterResponse, so results arrive in
        // getResult, onFailure and getResultError.
        gamificationPresenter = new GamificationPresenter(this, ApiClient.getGamifcationClient().create(PostInterface.class), this);


        // Without a detected connection nothing is requested, no stub is inflated, and a snackbar
        // reports the error.
        if (connectionDetector.isInternetOn()) {
            gamificationPresenter.distributor_milestones();
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }

    }

    /**
     * Milestone i fills stub i, and rewards then take the next stubs, tracked by count. Because an
     * inflated ViewStub leaves the hierarchy, this can fill the screen only once.
     */
    private void createMileStoneUi(ModalMilesStone response) {

        // The fourteen stub ids in display order, shared by milestones and rewards.
        List<Integer> li = new ArrayList<>();
        li.add(R.id.layout_stub1);
        li.add(R.id.layout_stub2);
        li.add(R.id.layout_stub3);
        li.add(R.id.layout_stub4);
        li.add(R.id.layout_stub5);
        li.add(R.id.layout_stub6);
        li.add(R.id.layout_stub7);
        li.add(R.id.layout_stub8);
        li.add(R.id.layout_stub9);
        li.add(R.id.layout_stub10);
        li.add(R.id.layout_stub11);
        li.add(R.id.layout_stub12);
        li.add(R.id.layout_stub13);
        li.add(R.id.layout_stub14);

        // Compared with each milestone's dm_id to choose the one stub that shows the position
        // marker.
        int dm_behind_me = response.getSelf().getBehind_dm_id();

        int count = 0;
        for (int i = 0; i < response.getMilestones().size(); i++) {
            ViewStub stub = findViewById(li.get(i));
            count++;

            // Every milestone, including the first, uses the plain stub layout.
            stub.setLayoutResource(R.layout.milestone_stub);


            View inflated = stub.inflate();
            ConstraintLayout con = findViewById(R.id.constraintLayoutMilestone);
            LinearLayout linearLayout = inflated.findViewById(R.id.linStubNoOfDistributorContent);
            LinearLayout linearLayoutPtsContent = inflated.findViewById(R.id.linStubPtsContent);
            LinearLayout linearLayoutAway = inflated.findViewById(R.id.linStubAwayContent);
            ImageView imgPadav = inflated.findViewById(R.id.imgPadav);
            TextView txtNoOfDistributor = inflated.findViewById(R.id.txtStubNoOfDistributor);
            TextView txtLinePos = inflated.findViewById(R.id.txtStubLinePosition);
            TextView txtLineLeft = inflated.findViewById(R.id.txtStubLineLeft);
            TextView txtLineRight = inflated.findViewById(R.id.txtStubLineRight);
            TextView txtPts = inflated.findViewById(R.id.txtStubPts);
            TextView txtAway = inflated.findViewById(R.id.txtStubAway);

            linearLayout.setVisibility(View.VISIBLE);

            if (response.getMilestones().get(i).getData().getImage().trim().length() > 0) {
                final String image = response.getMilestones().get(i).getData().getImage();
                // A blank URL skips loading; otherwise ic_profile shows until the image arrives.
                Picasso.get().load(image).placeholder(R.drawable.ic_profile).into(imgPadav);
            }

            txtNoOfDistributor.setText(response.getMilestones().get(i).getDistributors_crossed() + " Distributors");

            // There is no zero check here, so a behind id of 0 also matches a milestone whose
            // dm_id is 0.
            if (dm_behind_me == response.getMilestones().get(i).getDm_id()) {
                txtLinePos.setVisibility(View.VISIBLE);
                // The matching stub gets a coloured left segment and a grey right segment, which
                // splits its line at the marker.
                txtLineLeft.setBackgroundColor(getResources().getColor(R.color.colorRupee));
                txtLineRight.setBackgroundColor(getResources().getColor(R.color.colorTextLighterGray));

                // Place the position marker along the line by progress towards this milestone
                double pos = (double) (response.getSelf().getPoints()) / response.getMilestones().get(i).getPoints();

                // Two decimals with a '.' separator from Locale.US keep the text parseable by
                // Float.valueOf. For example, 300 of 1200 points gives 0.25 and places the marker
                // a quarter of the way along.
                DecimalFormat formatter = new DecimalFormat("##,##,##,##0.00", new DecimalFormatSymbols(Locale.US));

                txtPts.setText(response.getSelf().getPoints() + "");

                txtAway.setText(response.getSelf().getNext_milestone() + "");

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) txtLinePos.getLayoutParams();

                layoutParams.horizontalBias = Float.valueOf(formatter.format(pos));

                txtLinePos.setLayoutParams(layoutParams);



            } else {
                // Non-matching milestones keep the marker's space but hide it, grey both segments
                // and hide the points and away blocks.
                txtLinePos.setVisibility(View.INVISIBLE);
                txtLineLeft.setBackgroundColor(getResources().getColor(R.color.colorTextLighterGray));
                txtLineRight.setBackgroundColor(getResources().getColor(R.color.colorTextLighterGray));
                linearLayoutPtsContent.setVisibility(View.INVISIBLE);
                linearLayoutAway.setVisibility(View.INVISIBLE);
            }

        }


        // Rewards fill the stubs after the milestones, from the last reward to the first
        for(int i = response.getSeason().getData().getReward().size() - 1; i >= 0; i--){
            // count starts at the number of milestones, so the last reward (highest index) fills
            // the stub right after the last milestone.
            ViewStub stub = findViewById(li.get(count));
            count++;

            stub.setLayoutResource(R.layout.milestone_stub);

            View inflated = stub.inflate();
            ConstraintLayout con = findViewById(R.id.constraintLayoutMilestone);
            LinearLayout linearLayout = inflated.findViewById(R.id.linStubNoOfDistributorContent);
            LinearLayout linearLayoutPtsContent = inflated.findViewById(R.id.linStubPtsContent);
            LinearLayout linearLayoutAway = inflated.findViewById(R.id.linStubAwayContent);
            ImageView imgPadav = inflated.findViewById(R.id.imgPadav);
            TextView txtLinePos = inflated.findViewById(R.id.txtStubLinePosition);
            TextView txtLineLeft = inflated.findViewById(R.id.txtStubLineLeft);
            TextView txtLineRight = inflated.findViewById(R.id.txtStubLineRight);
            TextView txtPts = inflated.findViewById(R.id.txtStubPts);
            TextView txtAway = inflated.findViewById(R.id.txtStubAway);
            linearLayout.setVisibility(View.INVISIBLE);

            if(response.getSeason().getData().getReward().get(i).getProduct().getImage().trim().length() > 0 ){
                final String image = response.getSeason().getData().getReward().get(i).getProduct().getImage();
                // Reward images are resized to 160 by 160 pixels before display, with ic_profile
                // as placeholder.
                Picasso.get().load(image).resize(160, 160).placeholder(R.drawable.ic_profile).into(imgPadav);
            }
            // Reward stubs never show the marker, the points or the away text, and both of their
            // segments are always grey.
            txtLinePos.setVisibility(View.INVISIBLE);
            txtLineLeft.setBackgroundColor(getResources().getColor(R.color.colorTextLighterGray));
            txtLineRight.setBackgroundColor(getResources().getColor(R.color.colorTextLighterGray));
            linearLayoutPtsContent.setVisibility(View.INVISIBLE);
            linearLayoutAway.setVisibility(View.INVISIBLE);

            // Reward 0 is placed last, so hiding its right segment ends the line at that stub.
            if(i == 0)
                txtLineRight.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void onFailure(Throwable t, String tag) {
        CommonFunction.onFailureHandled(t, mainView);
    }

    @Override
    public void getResult(Object responseObject, String tag) {
        // Only the milestone tag is handled, and the response's text form is parsed with Gson into
        // ModalMilesStone.
        if (tag.equals("distributor_milestones")) {
            Gson gson = new GsonBuilder().create();
            ModalMilesStone response = gson.fromJson(responseObject.toString(), ModalMilesStone.class);
            createMileStoneUi(response);
        }
    }

    @Override
    public void getResultError(ErrorBody error, String tag) {
        // Server error bodies are shown only as a snackbar message, and nothing on screen is
        // rebuilt.
        CommonFunction.SnackBarUI(mainView, error.getMessage());
    }

}
