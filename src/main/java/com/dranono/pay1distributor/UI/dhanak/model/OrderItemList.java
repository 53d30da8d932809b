/*
 * Holds one order line as plain strings and four issue flags, and carries it between screens as a
 * Parcelable. The main constructor, the Parcel constructor and writeToParcel all handle the same
 * twenty-two fields in the same order. A Parcel is read back strictly in the order it was written,
 * so a field added, removed or moved in writeToParcel must be changed the same way in
 * OrderItemList(Parcel). Only imgPath, strIssue, imei, comment, returnQty and serialNo have
 * setters; every other field keeps the value it was built or unparcelled with.
 */
package com.dranono.pay1distributor.UI.dhanak.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product line of an order, and, on the return screen, one phone picked for return with the IMEI,
 * issue, comment and photos (paths joined by "|") the user gives it.
 */
public class OrderItemList implements Parcelable {

    private String model;
    private String quantity;
    private String price;
    private String deliveryDate;
    private String ram;
    private String rom;
    private String category;
    private String all_imei;
    private String imgPath;
    private String strIssue;
    private String imei;
    private String comment;
    private String returnQty;
    private String pay1_mobile_sr_no;
    private String all_serials;
    private String serialNo;
    private boolean batteryIssue;
    private boolean displayIssue;
    private boolean networkIssue;
    private boolean otherIssue;
    private String defects;
    private String categoryDescription;

    /**
     * Takes every field by position in declaration order, which is also the Parcel order. Many
     * String parameters sit next to each other, so a swapped pair still compiles and silently
     * lands in the wrong field.
     */
    public OrderItemList(String model, String quantity, String price, String deliveryDate, String ram, String rom,
                         String category, String all_imei, String imgPath, String strIssue, String imei,
                         String comment, String returnQty, String pay1_mobile_sr_no, String all_serials,
                         String serialNo, boolean batteryIssue, boolean displayIssue, boolean networkIssue,
                         boolean otherIssue, String defects, String categoryDescription) {
        this.model = model;
        this.quantity = quantity;
        this.price = price;
        this.deliveryDate = deliveryDate;
        this.ram = ram;
        this.rom = rom;
        this.category = category;
        this.all_imei = all_imei;
        this.imgPath = imgPath;
        this.strIssue = strIssue;
        this.imei = imei;
        this.comment = comment;
        this.returnQty = returnQty;
        this.pay1_mobile_sr_no = pay1_mobile_sr_no;
        this.all_serials = all_serials;
        this.serialNo = serialNo;
        this.batteryIssue = batteryIssue;
        this.displayIssue = displayIssue;
        this.networkIssue = networkIssue;
        this.otherIssue = otherIssue;
        this.defects = defects;
        this.categoryDescription = categoryDescription;
    }

    /**
     * Rebuilds an item from a Parcel written by writeToParcel: sixteen strings, then four ints for
     * the flags, then the last two strings. readString gives null where a null was written, so
     * null fields come back as null.
     */
    protected OrderItemList(Parcel in) {
        model = in.readString();
        quantity = in.readString();
        price = in.readString();
        deliveryDate = in.readString();
        ram = in.readString();
        rom = in.readString();
        category = in.readString();
        all_imei = in.readString();
        imgPath = in.readString();
        strIssue = in.readString();
        imei = in.readString();
        comment = in.readString();
        returnQty = in.readString();
        pay1_mobile_sr_no = in.readString();
        all_serials = in.readString();
        serialNo = in.readString();
        // Any non-zero int reads as true; writeToParcel only writes 1 or 0.
        batteryIssue = in.readInt() != 0;
        displayIssue = in.readInt() != 0;
        networkIssue = in.readInt() != 0;
        otherIssue = in.readInt() != 0;
        defects = in.readString();
        categoryDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(model);
        dest.writeString(quantity);
        dest.writeString(price);
        dest.writeString(deliveryDate);
        dest.writeString(ram);
        dest.writeString(rom);
        dest.writeString(category);
        dest.writeString(all_imei);
        dest.writeString(imgPath);
        dest.writeString(strIssue);
        dest.writeString(imei);
        dest.writeString(comment);
        dest.writeString(returnQty);
        dest.writeString(pay1_mobile_sr_no);
        dest.writeString(all_serials);
        dest.writeString(serialNo);
        // The flags are written with writeInt because Parcel order matters here: the reader
        // expects exactly four ints at this point, before defects and categoryDescription.
        dest.writeInt(batteryIssue ? 1 : 0);
        dest.writeInt(displayIssue ? 1 : 0);
        dest.writeInt(networkIssue ? 1 : 0);
        dest.writeInt(otherIssue ? 1 : 0);
        dest.writeString(defects);
        dest.writeString(categoryDescription);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds items, or arrays of them,
     * from a Parcel.
     */
    public static final Creator<OrderItemList> CREATOR = new Creator<OrderItemList>() {
        @Override
        public OrderItemList createFromParcel(Parcel in) {
            return new OrderItemList(in);
        }

        @Override
        public OrderItemList[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new OrderItemList[size];
        }
    };

    public String getModel() {
        return model;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getRam() {
        return ram;
    }

    public String getRom() {
        return rom;
    }

    public String getCategory() {
        return category;
    }

    public String getAll_imei() {
        return all_imei;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getStrIssue() {
        return strIssue;
    }

    public void setStrIssue(String strIssue) {
        this.strIssue = strIssue;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getReturnQty() {
        return returnQty;
    }

    public void setReturnQty(String returnQty) {
        this.returnQty = returnQty;
    }

    public String getPay1_mobile_sr_no() {
        return pay1_mobile_sr_no;
    }

    public String getAll_serials() {
        return all_serials;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getDefects() {
        return defects;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }
}
