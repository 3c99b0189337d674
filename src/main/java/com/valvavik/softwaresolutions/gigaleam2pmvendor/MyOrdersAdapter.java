/*
 * Shows a list of MyOrders as order cards in a RecyclerView, each with an image, order details, a
 * colored status line and a tap action that opens CompletOrderDetailsActivity. onCreateViewHolder
 * inflates orders_list_item, ViewHolder looks up its child views once per inflated row, and
 * onBindViewHolder fills those views from the item at the given position. The list passed to the
 * constructor is held by reference, so getItemCount reflects its current size.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.ViewHolder>{

    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    private List<MyOrders> products;
    private Context context;

    /**
     * The context is used later to start the details activity from the click listeners, not for
     * inflation.
     */
    public MyOrdersAdapter(List<MyOrders> products, Context c) {
        this.products = products;
        this.context = c;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MyOrders product = products.get(position);
        // Picasso loads the image asynchronously and scales it to 75 by 75 pixels before setting
        // it on the recycled ImageView.
        Picasso.get().load(product.getImgUrl()).resize(75, 75).into(holder.imageView);

        holder.orderId.setText(product.getOrderId());
        holder.shopName.setText(product.getVendorShop());
        holder.date.setText(product.getBookingDate());
        holder.time.setText(product.getBookingTime());
        // For example, a total amount of 250 is shown as "Rs 250/- ".
        holder.price.setText("Rs " +product.getTotalAmount() + "/- ");
        holder.quantity.setText(product.getTotalQuantity());
        holder.itemName.setText(product.getItemName());

        // getStatus() must not be null here, because equals is called on it directly.
        if(product.getStatus().equals("")){
            // No status yet: hide the status row
                holder.statusLayout.setVisibility(View.GONE);
        }else {

            // Visibility is reset on every bind because holders are reused, and a row hidden for
            // an earlier empty-status item would otherwise stay hidden.
            holder.statusLayout.setVisibility(View.VISIBLE);

            // Only "taken", "Dispatched" and "Shipped" set the text and color, so "taken" shows
            // "Order taken" in orange. Any other non-empty status leaves txt_status as the layout
            // default or as the recycled holder last showed it.
            if(product.getStatus().equals("taken")){
                holder.txt_status.setTextColor(Color.parseColor("#f98648"));
                holder.txt_status.setText("Order " + product.getStatus());
            }
            if(product.getStatus().equals("Dispatched")){
                holder.txt_status.setTextColor(Color.parseColor("#FF486EF9"));
                holder.txt_status.setText("Order " + product.getStatus());
            }
            if(product.getStatus().equals("Shipped")){
                holder.txt_status.setTextColor(Color.parseColor("#FF09B61A"));
                holder.txt_status.setText("Order " + product.getStatus());
            }
        }



        // product is captured as final, so a tap opens the order that was bound when this listener
        // was attached. FLAG_ACTIVITY_NEW_TASK lets the start work even when the context is not an
        // Activity.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompletOrderDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The tracking key joins the order id and tracking id, so order 42 with tracking
                // id 7 gives "track_42_7".
                intent.putExtra("tracking_id", "track_" + product.getOrderId() + "_" + product.getTrackingId());
                intent.putExtra("lat", product.getLat());
                intent.putExtra("lng", product.getLng());
                intent.putExtra("orderId", product.getOrderId());
                intent.putExtra("redirect", "myorderactivity");
                context.startActivity(intent);
            }
        });
        // The top section gets the same intent as the lower section, so tapping either area opens
        // the same details screen.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompletOrderDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tracking_id", "track_" + product.getOrderId() + "_" + product.getTrackingId());
                intent.putExtra("lat", product.getLat());
                intent.putExtra("lng", product.getLng());
                intent.putExtra("orderId", product.getOrderId());
                intent.putExtra("redirect", "myorderactivity");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Holds the child views found once in the constructor, so binding does not repeat findViewById
     * for every row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView orderId, shopName, date, time, quantity, price, itemName, txt_status;
        public RelativeLayout relativeLayout;
        public LinearLayout linearLayout;
        public LinearLayout statusLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            orderId = itemView.findViewById(R.id.txt_orderid);
            shopName = itemView.findViewById(R.id.txt_shop_name);
            itemName = itemView.findViewById(R.id.txt_item_name);
            txt_status = itemView.findViewById(R.id.txt_status);
            date = itemView.findViewById(R.id.txt_date);
            time = itemView.findViewById(R.id.txt_time);
            quantity = itemView.findViewById(R.id.txt_quantity);
            price = itemView.findViewById(R.id.txt_price);
            relativeLayout = itemView.findViewById(R.id.relTopLayout);
            linearLayout = itemView.findViewById(R.id.linearLayout2);
            statusLayout = itemView.findViewById(R.id.statusLayout);
        }
    }
}
