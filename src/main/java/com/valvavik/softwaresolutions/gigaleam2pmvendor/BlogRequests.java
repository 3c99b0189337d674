package com.valvavik.softwaresolutions.gigaleam2pmvendor;

/**
 * One customer request node under vendor_<phone>. Firebase fills the fields by key name, so each
 * field is named exactly as its key.
 */
public class BlogRequests {
    private String itemname, service, quantity, timer, imgname, customerid;

    public BlogRequests() {
    }

    public String getItemname() {
        return itemname;
    }

    public String getService() {
        return service;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTimer() {
        return timer;
    }

    public String getImgname() {
        return imgname;
    }

    public String getCustomerid() {
        return customerid;
    }
}
