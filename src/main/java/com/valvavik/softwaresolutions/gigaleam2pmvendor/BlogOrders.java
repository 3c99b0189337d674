package com.valvavik.softwaresolutions.gigaleam2pmvendor;

/**
 * One order node under orders_vendor_<phone>. Firebase fills the fields by key name, so each
 * field is named exactly as its key.
 */
public class BlogOrders {
    private String orderId, itemName, imgname, bookTime, totalQuantity, totalPrice, status, trackingid, customerLat, customerLng;

    public BlogOrders() {
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getImgname() {
        return imgname;
    }

    public String getBookTime() {
        return bookTime;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getStatus() {
        return status;
    }

    public String getTrackingid() {
        return trackingid;
    }

    public String getCustomerLat() {
        return customerLat;
    }

    public String getCustomerLng() {
        return customerLng;
    }
}
