/*
 * Holds one delivery order as eleven strings passed straight into the constructor and returned by
 * the getters; nothing is parsed or checked here, so amounts and coordinates stay text.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

/**
 * One order given to the delivery boy, as the delivery-boy orders endpoint lists it.
 */
public class BikeOrders {
    /**
     * Every field is set once in the constructor and never changed afterwards, since no setters
     * exist; any of them may be null if the caller passed null.
     */
    private String orderId, itemName, quantity, price, km, imgUrl, customerPhone, lat, lng, vendor_phone, firebaseKey;

    /**
     * Arguments are stored in the order given, with no null checks; since all eleven share the
     * type String, two swapped arguments at a call site still compile.
     */
    public BikeOrders(String orderId, String itemName, String quantity, String price, String km, String imgUrl,
                      String customerPhone, String lat, String lng, String vendor_phone, String firebaseKey) {
        this.orderId = orderId;
        this.itemName = itemName;
        this.quantity = quantity;
        this.price = price;
        this.km = km;
        this.imgUrl = imgUrl;
        this.customerPhone = customerPhone;
        this.lat = lat;
        this.lng = lng;
        this.vendor_phone = vendor_phone;
        this.firebaseKey = firebaseKey;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getKm() {
        return km;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getVendor_phone() {
        return vendor_phone;
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }
}
