/*
 * Holds one returned phone's details as final strings set once by the constructor. Values are
 * stored exactly as given: nothing is parsed, trimmed or checked, so null or empty text reaches
 * whoever reads it. Getters expose the phone's model, memory, price, category, comment, return
 * request status, defects and category description.
 */
package com.dranono.pay1distributor.UI.dhanak.model;

/** One returned phone of a refund request, as the refund history lists it. */
public class ReturnOrderHistoryItem {

    /**
     * Every field is final, so an item never changes after construction; a changed status needs a
     * new item.
     */
    private final String return_date;
    private final String buyer_contact;
    private final String order_no;
    private final String imei;
    private final String return_issue;
    private final String description;
    private final String image;
    private final String video;
    private final String request_status;
    private final String request_status_updated_date;
    private final String estimated_pick_up_scheduled_date;
    private final String refund_processed_date;
    private final String model;
    private final String ram_rom;
    private final String price;
    private final String category;
    private final String comment;
    private final String return_request_status;
    private final String defects;
    private final String categoryDescription;

    /**
     * Takes the twenty fields by position in declaration order; a swapped pair of adjacent strings
     * still compiles.
     */
    public ReturnOrderHistoryItem(String return_date, String buyer_contact, String order_no, String imei,
                                  String return_issue, String description, String image, String video,
                                  String request_status, String request_status_updated_date,
                                  String estimated_pick_up_scheduled_date, String refund_processed_date,
                                  String model, String ram_rom, String price, String category, String comment,
                                  String return_request_status, String defects, String categoryDescription) {
        this.return_date = return_date;
        this.buyer_contact = buyer_contact;
        this.order_no = order_no;
        this.imei = imei;
        this.return_issue = return_issue;
        this.description = description;
        this.image = image;
        this.video = video;
        this.request_status = request_status;
        this.request_status_updated_date = request_status_updated_date;
        this.estimated_pick_up_scheduled_date = estimated_pick_up_scheduled_date;
        this.refund_processed_date = refund_processed_date;
        this.model = model;
        this.ram_rom = ram_rom;
        this.price = price;
        this.category = category;
        this.comment = comment;
        this.return_request_status = return_request_status;
        this.defects = defects;
        this.categoryDescription = categoryDescription;
    }

    public String getModel() {
        return model;
    }

    /**
     * Memory is a single ram_rom string here, not the separate ram and rom that OrderItemList
     * keeps.
     */
    public String getRam_rom() {
        return ram_rom;
    }

    public String getPrice() {
        return price;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Returns return_request_status, which is stored separately from request_status and is not
     * derived from it.
     */
    public String getReturn_request_status() {
        return return_request_status;
    }

    public String getDefects() {
        return defects;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }
}
