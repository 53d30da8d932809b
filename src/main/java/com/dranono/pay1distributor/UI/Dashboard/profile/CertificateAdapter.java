/*
 * Binds a list of Certificate items to rows that show each name, and passes row taps to a listener
 * the caller supplies. Each row's text view is tagged with its Certificate, so the listener can
 * tell which item was tapped from the view alone.
 */
package com.dranono.pay1distributor.UI.Dashboard.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranono.pay1distributor.Modals.Certificate;
import com.dranono.pay1distributor.R;

import java.util.ArrayList;

public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * This is the caller's list itself, not a copy. The item count and each row's contents are
     * read from it at bind time.
     */
    ArrayList<Certificate>certificateList;
    View.OnClickListener onClickListener;

    public CertificateAdapter(Context mContext, ArrayList<Certificate> list, View.OnClickListener listener) {
        this.mContext = mContext;
        this.certificateList = list;
        this.onClickListener=listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtCertificate;

        public MyViewHolder(View view) {
            super(view);
            txtCertificate = (TextView) view.findViewById(R.id.txtCertificate);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_certificate, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Certificate certificate = certificateList.get(position);
        holder.txtCertificate.setText(certificateList.get(position).getName());
        // The tag and the listener are set on the text view, not on the whole row. Only taps on
        // the text reach the listener, and the view it receives is the text view carrying the
        // Certificate as its tag.
        holder.txtCertificate.setTag(certificate);
        holder.txtCertificate.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return certificateList.size();
    }
}
