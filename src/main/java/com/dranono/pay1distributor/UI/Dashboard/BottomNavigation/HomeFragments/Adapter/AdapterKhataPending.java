/*
 * Fills a RecyclerView with one row per retailer from the given list, showing the name and a
 * second value chosen by purpose. The constructor stores the list, purpose and listener.
 * RecyclerView then inflates rows through onCreateViewHolder and fills them through
 * onBindViewHolder. Binding also wires each row's click back to the listener with that row's
 * position. The list is read on every bind, so changes to it show only after the adapter is told
 * to refresh.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalRetailerData;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;

import java.util.List;

public class AdapterKhataPending extends RecyclerView.Adapter<AdapterKhataPending.ViewHolder> {
    Context context;
    /**
     * Picks the second value: exactly "KHATA" shows the khata balance, and any other value shows
     * the need-attention value. It must be non-null or binding throws.
     */
    String purpose;
    RecyclerOnItemClickListener mlistener;
    List<ModalRetailerData.RetailerListBean> data;

    public AdapterKhataPending(Context context, List<ModalRetailerData.RetailerListBean> data,String purpose,RecyclerOnItemClickListener mlistener) {
        this.context=context;
        this.data=data;
        this.purpose=purpose;
        this.mlistener=mlistener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtName,txtNeedAttention;
        ImageView imgIcon;
        LinearLayout linearallRetailer;


        public ViewHolder(View itemView) {
            super(itemView);
            linearallRetailer=(LinearLayout) itemView.findViewById(R.id.linearallRetailer);
            imgIcon=(ImageView)itemView.findViewById(R.id.imgIcon);
            txtName=(TextView)itemView.findViewById(R.id.txtRecRetName);
            txtNeedAttention=(TextView)itemView.findViewById(R.id.txtNeedAttention);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        View view_row= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_retailer_home,parent,false);
        return new ViewHolder(view_row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i)
    {
        viewHolder.txtName.setText(data.get(i).getName());
        if(purpose.equals("KHATA")){
            viewHolder.txtNeedAttention.setText(data.get(i).getKhata_balance());
        }
        else {
            viewHolder.txtNeedAttention.setText(data.get(i).getNeed_attention());
        }
        // Only the LinearLayout takes the click, and the listener gets the position this row was
        // bound at, e.g. 3 for the fourth retailer.
        viewHolder.linearallRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mlistener.onItemClick(view, i);
            }
        });
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

}
