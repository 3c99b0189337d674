/*
 * Wraps one JSON object from the services list as ten string fields, filled once in the
 * constructor and afterwards only read through getters; nothing is converted to numbers here, so
 * price, quantity and weight stay exactly as the server sent them.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the vendor's services, read from an entry of the services-list endpoint.
 */
public class AllServices {
    /**
     * All ten values are plain strings, price, quantity and item_weight included; any caller that
     * needs numbers has to convert them.
     */
    private String serviceId, busName, category, subCategory, price, quantity, item_weight, status, imgUrl, data;

    /**
     * Every key is read with getString, so one missing key throws JSONException and no object is
     * built; ServicesActivity then stops its loop at that entry and keeps the ones parsed before
     * it.
     */
    public AllServices(JSONObject object) throws JSONException {
        serviceId = object.getString("service_id");
        busName = object.getString("bus_name");
        category = object.getString("main_category");
        subCategory = object.getString("sub_category");
        price = object.getString("price");
        quantity = object.getString("quantity");
        item_weight = object.getString("item_weight");
        status = object.getString("status");
        imgUrl = object.getString("imgUrl");
        data = object.getString("data");
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getBusName() {
        return busName;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getItem_weight() {
        return item_weight;
    }

    public String getStatus() {
        return status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getData() {
        return data;
    }
}
