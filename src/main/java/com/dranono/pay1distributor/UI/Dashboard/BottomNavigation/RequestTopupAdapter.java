/*
 * Binds top-up request records to row_requesttopup rows, showing the first letter of the name, the
 * amount after the rupee string resource, the name and the shop name. Tapping a row opens
 * Activity_RetailerDetails with that request's retailer ids, name, shop name and mobile, then
 * finishes the hosting activity.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.TopupRequest;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.Dashboard.Retailers.Activity_RetailerDetails;

import java.util.List;

public class RequestTopupAdapter extends RecyclerView.Adapter<RequestTopupAdapter.ViewHolder> {
    List<TopupRequest> topupRequests;
    /**
     * Taken from the parent in onCreateViewHolder, which runs before any bind; it is used for the
     * string resource and to start and finish activities.
     */
    private Context mContext;
    TopupRequestListActivity topupRequestListActivity;

    public RequestTopupAdapter(TopupRequestListActivity topupRequestListActivity, List<TopupRequest> topupRequests) {
        this.topupRequestListActivity= topupRequestListActivity;
        this.topupRequests = topupRequests;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_requesttopup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TopupRequest topupRequest = topupRequests.get(position);
        // An empty name leaves the initial blank, because charAt(0) would throw on an empty
        // string.
        if (topupRequest.getName().isEmpty()) {
            holder.textFirstLetter.setText("");
        } else {
            holder.textFirstLetter.setText("" + topupRequest.getName().charAt(0));
        }
        // An amount of 500, for example, shows as the inr string, a space, then 500.
        holder.txtRowAllRetWalletBal.setText(mContext.getString(R.string.inr) + " " + topupRequest.getAmount());

        holder.txtRowAllRetName.setText(topupRequest.getName());
        holder.txtRowAllRetShopName.setText("" + topupRequest.getShop_name());

        // The listener captures the request object bound here rather than the position, so it
        // opens the retailer shown at bind time.
        holder.linearallRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent retailerDetails = new Intent(mContext, Activity_RetailerDetails.class);
                // As in the home list, RETAILER_ID carries ret_user_id and RETAILER_USER_ID
                // carries ret_id; the "" + concatenation turns each value into a String.
                retailerDetails.putExtra("RETAILER_ID", "" + topupRequest.getRet_user_id());
                retailerDetails.putExtra("RETAILER_USER_ID", "" + topupRequest.getRet_id());
                retailerDetails.putExtra("NAME", topupRequest.getName());
                retailerDetails.putExtra("SHOPNAME", "" + topupRequest.getShop_name());
                retailerDetails.putExtra("MOBILE", "" + topupRequest.getMobile());
                // Starting the details screen and then finishing the current activity replaces the
                // list in the back stack, so going back does not return to it.
                mContext.startActivity(retailerDetails);
                ((Activity) mContext).finish();

            }
        });
    }

    @Override
    public int getItemCount() {
        return topupRequests.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textFirstLetter = (TextView) itemView.findViewById(R.id.textFirstLetter);
        TextView txtRowAllRetWalletBal = (TextView) itemView.findViewById(R.id.txtRowAllRetWalletBal);
        TextView txtRowAllRetName = (TextView) itemView.findViewById(R.id.txtRowAllRetName);
        TextView txtRowAllRetShopName = (TextView) itemView.findViewById(R.id.txtRowAllRetShopName);
        LinearLayout linearallRetailer = (LinearLayout) itemView.findViewById(R.id.linearallRetailer);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
