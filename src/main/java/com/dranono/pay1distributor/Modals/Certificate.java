package com.dranono.pay1distributor.Modals;

/**
 * A row of the certificates screen: the shown name and the id that picks the download.
 */
public class Certificate {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
