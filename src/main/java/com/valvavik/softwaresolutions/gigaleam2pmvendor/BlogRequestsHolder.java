/*
 * Binds one request row of a RecyclerView list: the constructor looks up each widget once, and the
 * setters write text or an image into them. The accept, reject and delete views are only looked up
 * here and get no listeners in this class, so whatever binds the row has to attach them.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class BlogRequestsHolder extends RecyclerView.ViewHolder {
    ImageView imageView,img_delete;
    private Context context;
    Context myCtx;
    AlertDialog alertDialog;
    Button btn_accept,btn_reject;
    TextView txtQuantity,txtItemCat,txtTimer,txtItemName;

    public BlogRequestsHolder(View itemView) {
        super(itemView);
        img_delete =  itemView.findViewById(R.id.img_delete);
        imageView =  itemView.findViewById(R.id.imageView);
        txtItemCat=itemView.findViewById(R.id.txt_item_cat);
        txtItemName=itemView.findViewById(R.id.txt_item_name);
        txtQuantity=itemView.findViewById(R.id.txt_quantity);
        txtTimer=itemView.findViewById(R.id.txt_timer);
        btn_accept=itemView.findViewById(R.id.btn_accept);
        btn_reject=itemView.findViewById(R.id.btn_reject);

    }

    public void setTxtItemName(String name){
        txtItemName.setText(name);
    }
    public void setTxtCat(String category){
        // The label is prepended by string concatenation, so a null category shows as "category:
        // null".
        txtItemCat.setText("category: "+category);
    }
    public void setTxtQuantity(String quantity){
        txtQuantity.setText(quantity);
    }
    public void setTxtTimer(String timer){
        txtTimer.setText(timer);
    }
    public void setImgName(String img) {
        // As in the order row, Picasso loads the image asynchronously and resizes it to 75 by 75
        // pixels before showing it.
        Picasso.get()
                .load(img)
                .resize(75, 75)
                .into(imageView);
    }
}
