/*
 * Shows a list of retailers, one row each with name, shop name, balance, membership and token, and
 * reports row taps to a listener. The caller supplies the list and keeps it; rows read it live at
 * bind time, so the caller changes the list and then notifies the adapter. The purpose string
 * picks what the need-attention field shows.
 */
package com.dranono.pay1distributor.UI.Dashboard.Retailers.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.List;

public class AdapterAllRetailers extends RecyclerView.Adapter<AdapterAllRetailers.ViewHolder> {

    Context context;
    List<ModalRetailerData.RetailerListBean> arrAllRetailers;
    RecyclerOnItemClickListener mlistener;
    /**
     * Only the value "khata" changes binding, swapping the need-attention text for the khata
     * balance; any other value keeps it, and a null value would throw in onBindViewHolder.
     */
    String purpose = "";

    public AdapterAllRetailers(Context context, List<ModalRetailerData.RetailerListBean> arrAllRetailers, RecyclerOnItemClickListener recyclerOnItemClickListener, String purpose) {
        this.context = context;
        this.arrAllRetailers = arrAllRetailers;
        this.mlistener = recyclerOnItemClickListener;
        this.purpose = purpose;
    }

    @Override
    public AdapterAllRetailers.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_retailer_all, parent, false);
        return new AdapterAllRetailers.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterAllRetailers.ViewHolder holder, final int position) {
        holder.txtRowAllRetName.setText(arrAllRetailers.get(position).getName());
        holder.txtRowAllRetShopName.setText(arrAllRetailers.get(position).getShop_name());
        // The combined balance wins whenever it is non-null; for example, with combined null and
        // wallet 500 the row shows "₹ 500", but with combined 0 it shows "₹ 0" even if the wallet
        // has money.
        if (arrAllRetailers.get(position).getCombined_balance() != null) {
            holder.txtRowAllRetWalletBal.setText("₹ " + arrAllRetailers.get(position).getCombined_balance());
        } else {
            holder.txtRowAllRetWalletBal.setText("₹ " + arrAllRetailers.get(position).getWallet_balance());
        }
        holder.txtRowAllRetNeedAttention.setText(arrAllRetailers.get(position).getNeed_attention());
        holder.textMemberShip.setText("Membership: "+arrAllRetailers.get(position).getMembership());
        holder.textToken.setText("Token: "+arrAllRetailers.get(position).getToken());

        // This must run after the need-attention text is set above, since it overwrites that same
        // view.
        if (purpose.equals("khata")) {
            holder.txtRowAllRetNeedAttention.setText("Khata: ₹ " + arrAllRetailers.get(position).getKhata_balance() );
        }

        // The position captured at bind time is passed on, and the listener uses it to index its
        // own list, so that list must be the one given to this adapter.
        holder.linearallRetailer.setOnClickListener(view -> mlistener.onItemClick(view, position));
    }

    @Override
    public int getItemCount() {
        return arrAllRetailers.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a retailer when the list is filtered or
        // reordered.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearallRetailer;
        TextView txtRowAllRetName, txtRowAllRetShopName, txtRowAllRetWalletBal, txtRowAllRetNeedAttention, textMemberShip, textToken;

        public ViewHolder(View itemView) {
            super(itemView);

            linearallRetailer = itemView.findViewById(R.id.linearallRetailer);
            txtRowAllRetName = itemView.findViewById(R.id.txtRowAllRetName);
            txtRowAllRetShopName = itemView.findViewById(R.id.txtRowAllRetShopName);
            txtRowAllRetWalletBal = itemView.findViewById(R.id.txtRowAllRetWalletBal);
            textMemberShip = itemView.findViewById(R.id.textMemberShip);
            textToken = itemView.findViewById(R.id.textToken);
            txtRowAllRetNeedAttention = itemView.findViewById(R.id.txtRowAllRetNeedAttention);

        }
    }
}
