/*
 * Shows a leaderboard in a RecyclerView, one row per leader from the given list with rank, name,
 * city, points and profile picture. RecyclerView calls onCreateViewHolder to inflate
 * row_leaderboard and cache its views in the ViewHolder. It then calls onBindViewHolder to fill a
 * row for a position. Images load asynchronously through Picasso's shared instance, so binding
 * also has to handle rows that are reused for a new position.
 */
package com.dranono.pay1distributor.UI.Dashboard.BottomNavigation.HomeFragments.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.ModalDistLeaderBoard;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterLeaderBoard extends RecyclerView.Adapter<AdapterLeaderBoard.ViewHolder>{
    Context context;
    ArrayList<ModalDistLeaderBoard.LeadersBean> arrLeaderBoard;
    RecyclerOnItemClickListener mlistener;

    public AdapterLeaderBoard(Context context, ArrayList<ModalDistLeaderBoard.LeadersBean> arrLeaderBoard, RecyclerOnItemClickListener mlistener) {
        this.context = context;
        this.arrLeaderBoard = arrLeaderBoard;
        this.mlistener = mlistener;
    }

    @NonNull
    @Override
    public AdapterLeaderBoard.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leaderboard,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        holder.txtRank.setText(arrLeaderBoard.get(i).getRank());
        holder.txtName.setText(arrLeaderBoard.get(i).getName());
        holder.txtCity.setText(arrLeaderBoard.get(i).getCity());
        // Joining with an empty string turns the points value into text whatever its type, e.g.
        // 250 becomes "250".
        holder.txtBalance.setText(""+arrLeaderBoard.get(i).getPoints());
        // An empty URL means no picture, and a null URL would throw here. On a reused row,
        // cancelling the pending load and clearing the drawable keeps an earlier leader's photo
        // from showing or arriving late in this row.
        if(!arrLeaderBoard.get(i).getProfile_pic().equals("")){
            Picasso.get().load(arrLeaderBoard.get(i).getProfile_pic()).into(holder.imgProfile);
        } else {
            Picasso.get().cancelRequest(holder.imgProfile);
            holder.imgProfile.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return arrLeaderBoard.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtRank,txtName,txtCity,txtBalance;
        ImageView imgProfile;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtRank = (TextView) itemView.findViewById(R.id.txtRowLeaderRank);
            txtName=(TextView)itemView.findViewById(R.id.txtRowLeaderName);
            txtCity=(TextView) itemView.findViewById(R.id.txtRowLeaderArea);
            txtBalance=(TextView) itemView.findViewById(R.id.txtRowLeaderBal);
            imgProfile=(ImageView)itemView.findViewById(R.id.imgRowLeaderProfile);
        }
    }
}
