/*
 * Shows BikeOrders records as rows_bike_orders_list rows with an image, order id, item, quantity,
 * price and distance. A tapped row opens OrderTrackingActivity for that order. ViewHolder looks up
 * the row's views once, and onBindViewHolder fills them and attaches the click handler for the
 * order at that position. The list is held by reference, so BikeMainActivity's changes to it
 * appear after a notify call.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class BikeOrdersAdapter extends RecyclerView.Adapter<BikeOrdersAdapter.ViewHolder> {

    private List<BikeOrders> products;
    private Context context;


    public BikeOrdersAdapter(List<BikeOrders> listItem, Context context) {
        this.products = listItem;
        this.context = context;
    }

    @Override
    public BikeOrdersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rows_bike_orders_list, parent, false);
        return new BikeOrdersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BikeOrdersAdapter.ViewHolder holder, int position) {
        final BikeOrders product = products.get(position);
        // Picasso loads the image off the main thread, crops it to 75 by 75 pixels and may finish
        // after the row is bound.
        Picasso.get().load(product.getImgUrl())
                .resize(75, 75)
                .centerCrop()
                .into(holder.imageView);
        holder.txtOrderid.setText(product.getOrderId());
        holder.txtItemName.setText(product.getItemName());
        holder.txtQuantity.setText(product.getQuantity());
        // A price of "250" is shown as "Rs 250/-".
        holder.txtPrice.setText("Rs "+product.getPrice() + "/-");
        // The distance string is shown as it arrives, with no unit added.
        holder.txtKm.setText(product.getKm());
        // The listener is set on each bind, so a recycled row always opens the order it currently
        // shows.
        holder.linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               Intent i=new Intent(context,OrderTrackingActivity.class);
                // BikeMainActivity passes the application context, and starting an activity from a
                // non-Activity context needs the new-task flag.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("orderid",product.getOrderId());
                // The customer's phone is sent under the key "customerid". The receiving activity
                // must read these exact keys.
                i.putExtra("customerid",product.getCustomerPhone());
                i.putExtra("lat",product.getLat());
                i.putExtra("lng",product.getLng());
                i.putExtra("firebasekey",product.getFirebaseKey());
                i.putExtra("vendorphone",product.getVendor_phone());
                context.startActivity(i);


            }
        });


    }


    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtItemName, txtQuantity, txtKm, txtOrderid, txtPrice;
        ImageView imageView;
        LinearLayout linearLayout,linearLayout2;

        /**
         * The views are looked up once per row here and reused on every bind, which avoids a
         * search of the view tree for each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            linearLayout = itemView.findViewById(R.id.linearLayout);
            linearLayout2= itemView.findViewById(R.id.linearLayout2);
            txtItemName = itemView.findViewById(R.id.txt_item_name);
            txtQuantity = itemView.findViewById(R.id.txt_quantity);
            txtPrice = itemView.findViewById(R.id.txt_price);
            txtKm = itemView.findViewById(R.id.txt_km);
            txtOrderid = itemView.findViewById(R.id.txt_orderid);

        }
    }


}
