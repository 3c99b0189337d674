/*
 * Binds one order row of a RecyclerView list. The constructor looks up each widget once from the
 * inflated row, and the setters then write already formatted strings or an image into those cached
 * views.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class BlogOrderssHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    private Context context;
    Context myCtx;
    AlertDialog alertDialog;
    LinearLayout linearLayout,linearLayout2;
    TextView txtQuantity,txtPrice,txtStatus,txtDate,txtItemName,txtOrderid;

    public BlogOrderssHolder(View itemView) {
        super(itemView);
        imageView =  itemView.findViewById(R.id.imageView);
        linearLayout=itemView.findViewById(R.id.linearLayout);
        linearLayout2=itemView.findViewById(R.id.linearLayout2);
        txtItemName=itemView.findViewById(R.id.txt_item_name);
        txtQuantity=itemView.findViewById(R.id.txt_quantity);
        txtPrice=itemView.findViewById(R.id.txt_price);
        txtStatus=itemView.findViewById(R.id.txt_status);
        txtDate=itemView.findViewById(R.id.txt_date);
        txtOrderid=itemView.findViewById(R.id.txt_orderid);

    }

    public void setTxtItemName(String name){
        txtItemName.setText(name);
    }
    public void setTxtDate(String date){
        txtDate.setText(date);
    }


    public void setTxtQuantity(String quantity){
        txtQuantity.setText(quantity);
    }
    public void setTxtPrice(String price){
        txtPrice.setText(price);
    }
    public void setTxtOrderid(String id){
        txtOrderid.setText(id);
    }
    public void setTxtStatus(String status){
        // A null status leaves the status view's text and color as they were.
        if(status!=null) {
            // Only the exact, case-sensitive value "New" gets the first color; any other status,
            // such as "new" or "Delivered", gets the second.
            if (status.equals("New")) {
                txtStatus.setTextColor(Color.parseColor("#FFE91316"));
            }else{
                txtStatus.setTextColor(Color.parseColor("#6473f7"));
            }
            txtStatus.setText(status);
        }
    }
    public void setImgName(String img) {

        // Picasso fetches the image from the given string in the background, resizes it to 75 by
        // 75 pixels and places it in the row's image view.
        Picasso.get()
                .load(img)
                .resize(75, 75)
                .into(imageView);
    }


}
