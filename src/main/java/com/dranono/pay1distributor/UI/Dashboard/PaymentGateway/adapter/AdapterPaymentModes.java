/*
 * Lists payment modes for the payment gateway, one row per key of the JSON object given to the
 * constructor. For its key, each row takes the commission template from modalData's description.
 * It shows the template's name, icon and service charge; for BHIM UPI it shows a UPI input instead
 * of the charge. A tap packs the chosen mode into a list of strings plus an id and hands both to
 * the RecyclerOnItemClickListener.
 */
package com.dranono.pay1distributor.UI.Dashboard.PaymentGateway.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dranono.pay1distributor.Modals.ModalGetComissionTemplate;
import com.dranono.pay1distributor.Modals.ModalGetCommission;
import com.dranono.pay1distributor.R;
import com.dranono.pay1distributor.UI.RecyclerOnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AdapterPaymentModes extends RecyclerView.Adapter<AdapterPaymentModes.ViewHolder> {
    Context context;
    ModalGetCommission modalData;
    RecyclerOnItemClickListener mlistener;
    JSONObject jsonObject;
    /**
     * Keys of the JSON object that choose which template getter a row reads.
     */
    public static final String BHIM_UPI = "302";
    public static final String CREDIT_CARD = "303";
    public static final String DEBT_CARD = "304";
    public static final String WALLET = "305";
    /**
     * Row order follows jsonObject's key iteration, and getItemCount returns this list's size.
     */
    List<String> keys = new ArrayList<>();
    /**
     * Shared by all rows and set on each tap, so it holds the id of the last handled tap; a row
     * whose name matches none of the four click branches sends the previous value.
     */
    private int id = 0;

    public AdapterPaymentModes(Context context, ModalGetCommission modalGetCommission, JSONObject jsonObject, RecyclerOnItemClickListener mlistener) {
        this.context = context;
        this.modalData = modalGetCommission;
        this.mlistener = mlistener;
        this.jsonObject = jsonObject;
        // A null object leaves keys empty, giving zero rows; an exception while iterating keeps
        // the keys read so far.
        if (jsonObject != null) {
            try {
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    keys.add(key);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_payment_options_pg, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Gson gson = new GsonBuilder().create();
        ModalGetComissionTemplate modalGetComissionTemplate = gson.fromJson("", ModalGetComissionTemplate.class);
        if (keys.get(position).equals(BHIM_UPI)) {
            // The getter result is serialized to JSON and parsed back as
            // ModalGetComissionTemplate, converting the per-mode object into the common template
            // type.
            modalGetComissionTemplate = gson.fromJson(gson.toJson(modalData.getDescription().get_$36().get_$302()), ModalGetComissionTemplate.class);
        } else if (keys.get(position).equals(CREDIT_CARD)) {
            modalGetComissionTemplate = gson.fromJson(gson.toJson(modalData.getDescription().get_$36().get_$303()), ModalGetComissionTemplate.class);
        } else if (keys.get(position).equals(DEBT_CARD)) {
            modalGetComissionTemplate = gson.fromJson(gson.toJson(modalData.getDescription().get_$36().get_$304()), ModalGetComissionTemplate.class);
        } else if (keys.get(position).equals(WALLET)) {
            modalGetComissionTemplate = gson.fromJson(gson.toJson(modalData.getDescription().get_$36().get_$305()), ModalGetComissionTemplate.class);
        }
        holder.txtPaymentMode.setText(modalGetComissionTemplate.getName());
        // The charge is read from margins, all, ret_margin; e.g. a charge of 5 reads "Service
        // Charge ₹ 5 + GST".
        holder.txtServiceCharge.setText("Service Charge \u20B9 " + modalGetComissionTemplate.getMargins().getAll().getRet_margin().getService_charge() + " + GST");
        // Picasso is called only for a non-empty icon URL; otherwise the image view keeps whatever
        // it last showed.
        if (modalGetComissionTemplate.getIcon() != null && !modalGetComissionTemplate.getIcon().equals("")) {
            Picasso.get().load(modalGetComissionTemplate.getIcon()).into(holder.imgPayType);
        }

        // The UPI row needs an address before a tap, so it shows the input field in place of the
        // charge line.
        if (modalGetComissionTemplate.getName().equals("BHIM UPI")) {
            holder.tlUPI.setVisibility(View.VISIBLE);
            holder.txtServiceCharge.setVisibility(View.GONE);
        } else {
            holder.tlUPI.setVisibility(View.GONE);
            holder.txtServiceCharge.setVisibility(View.VISIBLE);
        }


        holder.pgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // arrMode holds a short mode code, the numeric id as text and, for UPI only, the
                // entered address; e.g. a Debit Card tap sends ["DC", "304"] with id 304.
                ArrayList<String> arrMode = new ArrayList<>();
                // These branches match the displayed name, not the row's key.
                if (holder.txtPaymentMode.getText().equals("BHIM UPI")) {                                           //UPI
                    id = 302;
                    // An empty UPI field shows an error and returns without calling the listener.
                    if (holder.edtUPI.getText().toString().trim().equals("")) {
                        holder.tlUPI.setErrorEnabled(true);
                        holder.tlUPI.setError("Please enter UPI");
                        return;
                    } else {
                        arrMode.add("UPI");
                        arrMode.add("302");
                        arrMode.add(holder.edtUPI.getText().toString().trim());
                    }
                } else if (holder.txtPaymentMode.getText().equals("Netbanking")) {
                    arrMode.add("");
                    arrMode.add("303");
                    id = 303;
                } else if (holder.txtPaymentMode.getText().equals("Debit Card")) {
                    arrMode.add("DC");
                    arrMode.add("304");
                    id = 304;
                } else if (holder.txtPaymentMode.getText().equals("Credit Card")) {
                    arrMode.add("CC");
                    arrMode.add("305");
                    id = 305;
                }
                mlistener.onItemClickData(view, arrMode, id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    /**
     * Returns the position as the id.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout pgBg;
        TextView txtPaymentMode, txtServiceCharge;
        ImageView imgPayType;
        TextInputLayout tlUPI;
        TextInputEditText edtUPI;

        public ViewHolder(View itemView) {
            super(itemView);
            pgBg = itemView.findViewById(R.id.clTop);
            txtPaymentMode = itemView.findViewById(R.id.txtPaymentMode);
            txtServiceCharge = itemView.findViewById(R.id.txtServiceCharge);
            imgPayType = itemView.findViewById(R.id.imgPayType);
            tlUPI = itemView.findViewById(R.id.tlUPI);
            edtUPI = itemView.findViewById(R.id.edtUPI);

            edtUPI.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Live check while typing: fewer than 4 non-blank characters shows the error,
                    // e.g. "ab@" (3) shows it and "ab@x" (4) clears it; the tap handler itself
                    // rejects only an empty field.
                    if (edtUPI.getText().toString().trim().length() < 4) {
                        tlUPI.setErrorEnabled(true);
                        tlUPI.setError("Please enter UPI");
                    } else {
                        tlUPI.setErrorEnabled(false);
                    }
                }
            });
        }

    }
}
