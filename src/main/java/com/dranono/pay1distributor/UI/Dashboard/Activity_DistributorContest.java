/*
 * Shows a distributor contest screen as a row of up to fourteen placeholder stubs, with milestones
 * first and then rewards, and places the user's profile marker on the matching one. onCreate reads
 * an optional rank from the launching intent, wires the toolbar and leaderboard link, and asks the
 * presenter for milestones when a connection is found. The presenter answers through getResult
 * with the tag "distributor_milestones". That JSON is parsed into ModalMilesStone and handed to
 * createMileStoneUi, which inflates each stub and styles it by comparing milestone ids with the
 * user's behind id and reward ranks with rankNo. Failures go to CommonFunction.onFailureHandled,
 * and error bodies show their message in a snackbar on mainView.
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
import com.dranono.pay1distributor.Utils.Constant;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Activity_DistributorContest extends AppCompatActivity implements PresenterResponse {

    ConnectionDetector connectionDetector;
    LinearLayout mainView;
    GamificationPresenter gamificationPresenter;
    /**
     * The user's rank from the "RANK" extra, or 0 when it is absent. On milestone stubs a rank of
     * 1 to 3 changes the colouring, and on reward stubs it is compared with each reward's rank.
     */
    int rankNo = 0;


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
        // The extra is read only when the intent carries a bundle, and any exception while reading
        // it leaves rankNo at 0.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                rankNo = getIntent().getIntExtra("RANK", 0);
            }
        } catch (Exception e) {

        }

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

        // The activity passes itself in as well as implementing PresenterResponse, so results come
        // back through getResult, onFailure and getResultError below.
        gamificationPresenter = new GamificationPresenter(this, ApiClient.getGamifcationClient().create(PostInterface.class), this);


        // The request is sent only when a connection is detected; otherwise no stub is inflated
        // and only the snackbar appears.
        if (connectionDetector.isInternetOn()) {
            gamificationPresenter.distributor_milestones();
        } else {
            CommonFunction.SnackBarUI(mainView, getResources().getString(R.string.error_internet));
        }

    }

    /**
     * Fills stubs in screen order: milestone i goes into stub i, and rewards then take the
     * following stubs, with count holding the next free index. Inflating a ViewStub replaces it in
     * the hierarchy, so these ids can be filled only once per screen.
     */
    private void createMileStoneUi(ModalMilesStone response) {

        // The fourteen stub ids in display order; milestones and rewards together are placed by
        // index into this list.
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

        // Compared with each milestone's dm_id to pick the stub that shows the profile marker; a
        // value of 0 never matches because of the extra check below.
        int dm_behind_me = response.getSelf().getBehind_dm_id();

        int count = 0;
        for (int i = 0; i < response.getMilestones().size(); i++) {
            ViewStub stub = findViewById(li.get(i));
            count++;

            // Only the first milestone uses the start variant of the layout, and every later
            // milestone and every reward uses the plain one.
            if (i == 0)
                stub.setLayoutResource(R.layout.milestone_stub_start);
            else
                stub.setLayoutResource(R.layout.milestone_stub);


            View inflated = stub.inflate();
            LinearLayout linearLayout = inflated.findViewById(R.id.linStubNoOfDistributorContent);
            LinearLayout linearLayoutPtsContent = inflated.findViewById(R.id.linStubPtsContent);
            LinearLayout linearLayoutAway = inflated.findViewById(R.id.linStubAwayContent);
            ImageView imgPadav = inflated.findViewById(R.id.imgPadav);
            ImageView imgStubIcon = inflated.findViewById(R.id.imgStubIcon);
            TextView txtNoOfDistributor = inflated.findViewById(R.id.txtStubNoOfDistributor);
            CircleImageView imgLinePos = inflated.findViewById(R.id.imgStubLinePosition);
            imgLinePos.setClipToOutline(true);
            TextView txtLineLeft = inflated.findViewById(R.id.txtStubLineLeft);
            TextView txtLineProgress = inflated.findViewById(R.id.txtStubLineProgress);
            TextView txtPts = inflated.findViewById(R.id.txtStubPts);
            TextView txtAway = inflated.findViewById(R.id.txtStubAway);

            linearLayout.setVisibility(View.VISIBLE);

            // An image is loaded only when its URL is not blank after trimming; otherwise imgPadav
            // keeps what the layout gives it.
            if (response.getMilestones().get(i).getData().getImage().trim().length() > 0) {
                final String image = response.getMilestones().get(i).getData().getImage();
                Picasso.get().load(image).into(imgPadav);
            }

            txtNoOfDistributor.setText(response.getMilestones().get(i).getDistributors_crossed() + " Distributors");

            // The nonzero check stops a behind id of 0 from matching a milestone whose dm_id is
            // also 0.
            if (dm_behind_me == response.getMilestones().get(i).getDm_id() && dm_behind_me != 0) {
                imgLinePos.setVisibility(View.VISIBLE);

                // Loads the stored profile link with the red oval as placeholder, or shows the red
                // oval directly when the link is empty.
                if (!Constant.imgProfileLink.equals("")) {
                    Picasso.get()
                            .load(Constant.imgProfileLink)
                            .placeholder(R.drawable.bg_ovalred)
                            .into(imgLinePos);
                } else {
                    imgLinePos.setImageResource(R.drawable.bg_ovalred);
                }

                // Place the profile marker along the line by progress towards this milestone
                double pos = (double) (response.getSelf().getPoints()) / response.getMilestones().get(i).getPoints();

                // The pattern rounds to two decimals, and Locale.US fixes '.' as the separator so
                // that Float.valueOf can parse the text whatever the device locale is. For
                // example, 450 points against a 1000-point milestone gives pos 0.45, the text
                // "0.45" and a bias of 0.45.
                DecimalFormat formatter = new DecimalFormat("##,##,##,##0.00", new DecimalFormatSymbols(Locale.US));

                txtPts.setText(response.getSelf().getPoints() + "");

                txtAway.setText(response.getSelf().getNext_milestone() + "");

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgLinePos.getLayoutParams();

                // A horizontalBias of 0 puts the marker at the left end of its constrained span
                // and 1 puts it at the right end.
                layoutParams.horizontalBias = Float.valueOf(formatter.format(pos));

                imgLinePos.setLayoutParams(layoutParams);

                ConstraintLayout.LayoutParams awayParams = (ConstraintLayout.LayoutParams) linearLayoutAway.getLayoutParams();
                // At low progress the away block is pinned to the left with a bias of 0; for
                // example 150 of 1000 points gives 0.15 and pins it.
                if (pos <= 0.20){
                    awayParams.horizontalBias = 0;
                    linearLayoutAway.setLayoutParams(awayParams);
                }


            } else {
                // INVISIBLE keeps the marker's space, so every stub keeps the same width; the
                // points and away blocks are hidden the same way.
                imgLinePos.setVisibility(View.INVISIBLE);

                // When a milestone's dm_id is at or above the behind id, it gets the coloured left
                // segment and a red-tinted icon with no image only for ranks 1 to 3, and otherwise
                // its progress segment turns grey. Milestones with a lower dm_id always get the
                // coloured style.
                if (dm_behind_me <= response.getMilestones().get(i).getDm_id()) {

                    if (rankNo > 0 && rankNo <= 3) {
                        txtLineLeft.setBackgroundColor(getResources().getColor(R.color.colorRupee));
                        imgStubIcon.setImageDrawable(null);
                        imgStubIcon.setBackgroundTintList(getResources().getColorStateList(R.color.pay1Red));
                    } else {
                        txtLineProgress.setBackgroundColor(getResources().getColor(R.color.colorTextLighterGray));
                    }
                } else {
                    txtLineLeft.setBackgroundColor(getResources().getColor(R.color.colorRupee));
                    imgStubIcon.setImageDrawable(null);
                    imgStubIcon.setBackgroundTintList(getResources().getColorStateList(R.color.pay1Red));
                }
                linearLayoutPtsContent.setVisibility(View.INVISIBLE);
                linearLayoutAway.setVisibility(View.INVISIBLE);
            }

        }



        // Rewards fill the stubs after the milestones, from the last reward to the first
        for (int i = response.getSeason().getData().getReward().size() - 1; i >= 0; i--){
            // count continues after the milestones. With 5 milestones and 3 rewards, reward 2
            // lands in li index 5 and reward 0 in li index 7.
            ViewStub stub = findViewById(li.get(count));
            count++;

            stub.setLayoutResource(R.layout.milestone_stub);

            View inflated = stub.inflate();
            LinearLayout linearLayout = inflated.findViewById(R.id.linStubNoOfDistributorContent);
            LinearLayout linearLayoutPtsContent = inflated.findViewById(R.id.linStubPtsContent);
            LinearLayout linearLayoutAway = inflated.findViewById(R.id.linStubAwayContent);
            linearLayoutAway.setVisibility(View.INVISIBLE);
            CircleImageView imgLinePos = inflated.findViewById(R.id.imgStubLinePosition);
            imgLinePos.setClipToOutline(true);
            TextView txtLineLeft = inflated.findViewById(R.id.txtStubLineLeft);
            TextView txtLineProgress = inflated.findViewById(R.id.txtStubLineProgress);
            TextView txtLineRight = inflated.findViewById(R.id.txtStubLineRight);
            TextView txtPts = inflated.findViewById(R.id.txtStubPts);
            TextView txtAway = inflated.findViewById(R.id.txtStubAway);
            // Reward stubs never show the distributor count or the away block.
            linearLayout.setVisibility(View.INVISIBLE);

            ImageView imgStubIcon = inflated.findViewById(R.id.imgStubIcon);
            ImageView imgPadav = inflated.findViewById(R.id.imgPadav);

            if(response.getSeason().getData().getReward().get(i).getProduct().getImage().trim().length() > 0 ){
                final String image = response.getSeason().getData().getReward().get(i).getProduct().getImage();
                Picasso.get().load(image).into(imgPadav);
            }


            // The reward rank arrives as a string and is parsed for each reward. The stub whose
            // rank equals rankNo gets the marker and a grey right segment, hidden on the last stub.
            if(rankNo == Integer.valueOf(response.getSeason().getData().getReward().get(i).getRank())){
                imgLinePos.setVisibility(View.VISIBLE);
                if (!Constant.imgProfileLink.equals("")) {
                    Picasso.get()
                            .load(Constant.imgProfileLink)
                            .placeholder(R.drawable.bg_ovalred)
                            .into(imgLinePos);
                } else {
                    imgLinePos.setImageResource(R.drawable.bg_ovalred);
                }
                txtLineRight.setBackgroundColor(getResources().getColor(R.color.colorTextLighterGray));
                if (i == 0)
                    txtLineRight.setVisibility(View.INVISIBLE);
                txtPts.setText(response.getSelf().getPoints() + "");

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgLinePos.getLayoutParams();

                // Reward markers sit at the centre of the line instead of at a progress fraction.
                layoutParams.horizontalBias = Float.valueOf(0.5f);

                imgLinePos.setLayoutParams(layoutParams);

            }else{
                imgLinePos.setVisibility(View.INVISIBLE);
                // Rewards whose rank number is above rankNo get the coloured style, and lower
                // ranks get a grey progress segment. For example, rankNo 4 colours the rank-5
                // reward and greys rank 3. A rankNo of 0 from a missing extra is below every
                // positive rank.
                if(rankNo < Integer.valueOf(response.getSeason().getData().getReward().get(i).getRank())){
                    txtLineLeft.setBackgroundColor(getResources().getColor(R.color.colorRupee));
                    imgStubIcon.setImageDrawable(null);
                    imgStubIcon.setBackgroundTintList(getResources().getColorStateList(R.color.pay1Red));
                }else{
                    txtLineProgress.setBackgroundColor(getResources().getColor(R.color.colorTextLighterGray));
                }
                linearLayoutPtsContent.setVisibility(View.INVISIBLE);
                // Reward 0 fills the last stub used, so hiding its right segment ends the line
                // there.
                if (i == 0)
                    txtLineRight.setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * Network failures are passed to the shared handler together with the root view it can show
     * messages on.
     */
    @Override
    public void onFailure(Throwable t, String tag) {
        CommonFunction.onFailureHandled(t, mainView);
    }

    @Override
    public void getResult(Object responseObject, String tag) {
        // Only the milestone tag is handled. The response object's text form is parsed as JSON
        // into ModalMilesStone before the stubs are built.
        if (tag.equals("distributor_milestones")) {
            Gson gson = new GsonBuilder().create();
            ModalMilesStone response = gson.fromJson(responseObject.toString(), ModalMilesStone.class);
            createMileStoneUi(response);
        }
    }

    @Override
    public void getResultError(ErrorBody error, String tag) {
        // Shows the message from the server's error body as a snackbar.
        CommonFunction.SnackBarUI(mainView, error.getMessage());
    }

}
