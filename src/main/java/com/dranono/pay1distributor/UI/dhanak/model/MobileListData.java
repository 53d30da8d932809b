/*
 * Holds the fifteen values of a phone listing, fourteen strings plus the int ordered quantity, set
 * together by the public constructor or read back from a Parcel. writeToParcel and the Parcel
 * constructor walk the fields in the same order. The CREATOR field lets Android rebuild objects
 * and arrays from a Parcel. Only the ordered quantity and the out-of-stock message can change
 * after construction.
 */
package com.dranono.pay1distributor.UI.dhanak.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One phone of the order-phone list, and a cart line once orderedQuantity is above 0. It goes between
 * screens as a Parcelable list (cart) or a Serializable list (shared price list), and is kept in the
 * preferences as Gson JSON.
 */
public class MobileListData implements Parcelable, Serializable {

    /**
     * Every listing value, price and stock quantity included, is kept as a string; any arithmetic
     * on them needs parsing by the reader.
     */
    private String id;
    private String brand;
    private String model;
    private String price;
    private String ram;
    private String category;
    private String quantity;
    private String rom;
    private String ram_rom;
    /**
     * The only numeric field. The class puts no bounds on it, so a zero or negative value is
     * stored as given.
     */
    private int orderedQuantity;
    private String outOfStockMsg;
    private String defects;
    private String defect_price;
    private String branding;
    private String carDescription;

    public MobileListData(String id, String brand, String model, String price, String ram, String category,
                          String quantity, String rom, String ram_rom, int orderedQuantity, String outOfStockMsg,
                          String defects, String defect_price, String branding, String carDescription) {
        this.id = id;
        this.brand = brand;
        this.model = model;
        this.price = price;
        this.ram = ram;
        this.category = category;
        this.quantity = quantity;
        this.rom = rom;
        this.ram_rom = ram_rom;
        this.orderedQuantity = orderedQuantity;
        this.outOfStockMsg = outOfStockMsg;
        this.defects = defects;
        this.defect_price = defect_price;
        this.branding = branding;
        this.carDescription = carDescription;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field in one
     * method without the other shifts every later value, so for example the int read tenth would
     * no longer line up with the int written.
     */
    protected MobileListData(Parcel in) {
        id = in.readString();
        brand = in.readString();
        model = in.readString();
        price = in.readString();
        ram = in.readString();
        category = in.readString();
        quantity = in.readString();
        rom = in.readString();
        ram_rom = in.readString();
        orderedQuantity = in.readInt();
        outOfStockMsg = in.readString();
        defects = in.readString();
        defect_price = in.readString();
        branding = in.readString();
        carDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeString(price);
        dest.writeString(ram);
        dest.writeString(category);
        dest.writeString(quantity);
        dest.writeString(rom);
        dest.writeString(ram_rom);
        // The int sits between ram_rom and outOfStockMsg here, as it does in the reading
        // constructor.
        dest.writeInt(orderedQuantity);
        dest.writeString(outOfStockMsg);
        dest.writeString(defects);
        dest.writeString(defect_price);
        dest.writeString(branding);
        dest.writeString(carDescription);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs a public static field with this exact name, which Android looks up when
     * unparcelling.
     */
    public static final Creator<MobileListData> CREATOR = new Creator<MobileListData>() {
        @Override
        public MobileListData createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor.
            return new MobileListData(in);
        }

        @Override
        public MobileListData[] newArray(int size) {
            return new MobileListData[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getPrice() {
        return price;
    }

    public String getCategory() {
        return category;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRam_rom() {
        return ram_rom;
    }

    public int getOrderedQuantity() {
        return orderedQuantity;
    }

    /**
     * No check is made against the listed stock quantity, which is held as a string.
     */
    public void setOrderedQuantity(int orderedQuantity) {
        this.orderedQuantity = orderedQuantity;
    }

    public String getOutOfStockMsg() {
        return outOfStockMsg;
    }

    /**
     * Lets the message be replaced after construction, unlike most other fields.
     */
    public void setOutOfStockMsg(String outOfStockMsg) {
        this.outOfStockMsg = outOfStockMsg;
    }

    public String getDefects() {
        return defects;
    }

    public String getDefect_price() {
        return defect_price;
    }

    public String getBranding() {
        return branding;
    }

    public String getCarDescription() {
        return carDescription;
    }
}
