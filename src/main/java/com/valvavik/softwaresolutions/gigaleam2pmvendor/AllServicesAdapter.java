/*
 * Shows a list of AllServices records in a RecyclerView, one services_list_items row each, and
 * opens SingleServiceUpdateActivity for the tapped row. onCreateViewHolder inflates a row and its
 * ViewHolder looks up the row's views once. onBindViewHolder then fills those views from the
 * record at that position and attaches the click handler. The adapter keeps a reference to the
 * list it was given, so the caller must call a notify method after changing that list.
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

public class AllServicesAdapter extends RecyclerView.Adapter<AllServicesAdapter.ViewHolder> {

    private List<AllServices> products;
    private Context context;


    public AllServicesAdapter(List<AllServices> listItem, Context context) {
        this.products = listItem;
        this.context = context;
    }

    @Override
    public AllServicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.services_list_items, parent, false);
        return new AllServicesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllServicesAdapter.ViewHolder holder, int position) {
        // The weight and status strings must be non-null, because equals is called on them below.
        final AllServices product = products.get(position);
        holder.txtBusName.setText(product.getBusName());
        holder.txtCat.setText(product.getCategory());
        holder.txtSubCat.setText(product.getSubCategory());
        holder.txtPrice.setText(product.getPrice() + "/- ");
        // Only the exact weight "20 ltre" is shown on its own. Any other weight is appended to the
        // quantity with no separator, so quantity "2" and weight "kg" give "2kg".
        if (product.getItem_weight().equals("20 ltre")) {
            holder.txtQuantity.setText(product.getItem_weight());
        } else {
            holder.txtQuantity.setText(product.getQuantity() + product.getItem_weight());
        }
        // Both branches set the visibility because rows are recycled. A row that showed the eye
        // icon for a "yes" record must hide it again when it is rebound to a record with any other
        // status.
        if (product.getStatus().equals("yes")) {
            holder.img_visibleeye.setVisibility(View.VISIBLE);

        } else {
            holder.img_visibleeye.setVisibility(View.GONE);
        }
        // Picasso loads the image off the main thread and scales it to 80 by 80 pixels, cropping
        // from the centre to fill the view.
        Picasso.get().load(product.getImgUrl())
                .resize(80, 80)
                .centerCrop()
                .into(holder.imageView);

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, SingleServiceUpdateActivity.class);
                // The context may not be an Activity, and starting an activity from any other
                // context needs the new-task flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The receiving screen gets the record's data and id under the keys "data" and
                // "service_id".
                intent.putExtra("data", product.getData());
                intent.putExtra("service_id",product.getServiceId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the single layout inflated in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtBusName,  txtCat, txtSubCat,txtPrice,txtQuantity;
        public ImageView imageView, img_visibleeye;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            txtBusName = itemView.findViewById(R.id.txtBusName);
            txtCat = itemView.findViewById(R.id.txtCat);
            txtSubCat = itemView.findViewById(R.id.txtSubCat);
            imageView = itemView.findViewById(R.id.imageView);
            img_visibleeye = itemView.findViewById(R.id.img_eyeVisible);
            txtPrice = itemView.findViewById(R.id.txt_price);
            txtQuantity = itemView.findViewById(R.id.txt_quantity);
            linearLayout = itemView.findViewById(R.id.linearLayout);

        }
    }


}
