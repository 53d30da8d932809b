/*
 * Holds one bank record that can be passed between Android components as a Parcelable, and
 * compares by its numeric id alone. writeToParcel and the protected Parcel constructor must handle
 * the five fields in the same order (id, bank_name, shortcode, transaction_type, master_ifsc), or
 * values are read into the wrong fields. CREATOR is what Android uses to rebuild instances.
 */
package com.dranono.pay1distributor.Modals;

import android.os.Parcel;
import android.os.Parcelable;

public class Bank implements Parcelable {

    private String master_ifsc;
    private long id;
    private String shortcode;

    public int getTransaction_type() {
        return transaction_type;
    }

    /**
     * Has a getter but no setter; within this class it is only assigned when rebuilding from a
     * Parcel, so it reads 0 otherwise.
     */
    private int transaction_type;

    private String bank_name;

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    /**
     * Builds a bank with only its id set, which is enough for equals and hashCode, since both
     * ignore the other fields.
     */
    public Bank(long id){
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Bank){
            Bank bank = (Bank) obj;
            return ( bank.getId() == id);

        }else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, e.g. id 0x100000002
        // gives 1 ^ 2 = 3, so equal ids always hash equally, as equals requires.
        return (int) (id ^ (id >>> 32));
    }

    public String getMaster_ifsc() {
        return master_ifsc;
    }

    public void setMaster_ifsc(String master_ifsc) {
        this.master_ifsc = master_ifsc;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBankName() {
        return bank_name;
    }

    public void setBankName(String bank_name) {
        this.bank_name = bank_name;
    }

    @Override
    public String toString() {
        return bank_name;
    }

    public Bank() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.bank_name);
        dest.writeString(this.shortcode);
        dest.writeInt(this.transaction_type);
        dest.writeString(this.master_ifsc);
    }

    protected Bank(Parcel in) {
        this.id = in.readLong();
        this.bank_name = in.readString();
        this.shortcode = in.readString();
        this.transaction_type = in.readInt();
        this.master_ifsc = in.readString();
    }

    public static final Creator<Bank> CREATOR = new Creator<Bank>() {
        @Override
        public Bank createFromParcel(Parcel source) {
            return new Bank(source);
        }

        @Override
        public Bank[] newArray(int size) {
            return new Bank[size];
        }
    };
}
