/*
 * Carries a service id and name between Android components as a Parcelable. It has a no-argument
 * constructor for direct use and a Parcel constructor that CREATOR calls.
 */
package com.dranono.pay1distributor.Modals;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceName implements Parcelable {
    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int serviceId;

    public ServiceName() {

    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    public String serviceName;



    /**
     * Reads in the same order writeToParcel writes, string first and int second. Swapping either
     * side breaks unparcelling.
     */
    protected ServiceName(Parcel in) {
        serviceName = in.readString();
        serviceId = in.readInt();
    }

    public static final Creator<ServiceName> CREATOR = new Creator<ServiceName>() {
        @Override
        public ServiceName createFromParcel(Parcel in) {
            return new ServiceName(in);
        }

        @Override
        public ServiceName[] newArray(int size) {
            return new ServiceName[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(serviceName);
        parcel.writeInt(serviceId);
    }
}
