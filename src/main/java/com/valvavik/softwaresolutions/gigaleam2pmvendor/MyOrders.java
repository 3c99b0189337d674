/*
 * Parses one order JSON object into twelve strings in the constructor; the getters only return
 * them. The JSON keys match the field names except for lat and lng, which are read from
 * customerLat and customerLng.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the vendor's orders, read from an entry of the my-orders endpoint.
 */
public class MyOrders {
    private String orderId, itemName, imgUrl, vendorShop, bookingDate, bookingTime;
    /**
     * Amounts, quantities and coordinates are kept as strings; no numeric parsing happens here.
     */
    private String totalAmount, totalQuantity, status, trackingId, lat, lng;

    /**
     * getString throws JSONException on a missing key, so an entry lacking any of the twelve keys
     * builds no object, and MyOrdersActivity's loop stops at that entry.
     */
    public MyOrders(JSONObject object) throws JSONException {
        orderId = object.getString("orderId");
        itemName = object.getString("itemName");
        imgUrl = object.getString("imgUrl");
        vendorShop = object.getString("vendorShop");
        bookingDate = object.getString("bookingDate");
        bookingTime = object.getString("bookingTime");
        totalAmount = object.getString("totalAmount");
        totalQuantity = object.getString("totalQuantity");
        status = object.getString("status");
        trackingId = object.getString("trackingId");
        // The customer's coordinates are stored under the shorter names lat and lng, and getLat
        // and getLng return them.
        lat = object.getString("customerLat");
        lng = object.getString("customerLng");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVendorShop() {
        return vendorShop;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public String getStatus() {
        return status;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
