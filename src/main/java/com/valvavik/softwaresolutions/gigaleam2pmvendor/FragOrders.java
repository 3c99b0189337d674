/*
 * Shows the logged-in vendor's orders as a live list read from the database node named
 * orders_vendor_ plus the phone number stored in SharedPrefManager, and opens
 * CompletOrderDetailsActivity for a tapped order. onViewCreated builds the query, sets up the
 * list, binds each order through a FirebaseRecyclerAdapter and adds a child listener on the same
 * query. onDestroyView must release both, since every new view creates them again. Tapping either
 * of a row's two click areas sends the same order details to the detail screen.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FirebaseStorage;

public class FragOrders extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private FirebaseRecyclerAdapter<BlogOrders, BlogOrderssHolder> adapter;
    private FirebaseDatabase firebaseDatabase;
    private FirebaseStorage fbStorage;
    private DatabaseReference delRef;
    DatabaseReference dReference;
    private AlertDialog alertDialog;
    private SwipeRefreshLayout sr;
    private View v;
    /**
     * Holds the image name of the row bound most recently; onViewCreated reads it once, before any
     * row of the newly built adapter has been bound.
     */
    private String dataIsExist = "";
    private int onStartId = 0;
    /**
     * Both are kept as fields so onDestroyView can detach the same listener from the same query it
     * was added to.
     */
    private Query query;
    private ChildEventListener childListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_orders_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The path depends on the stored phone number, so each vendor reads only its own orders
        // node: phone P gives /orders_vendor_P.
        query = FirebaseDatabase.getInstance()
                .getReference()
                .child("/orders_vendor_" + SharedPrefManager.getInstance(getContext()).getKeyUserPhone());

        firebaseDatabase = FirebaseDatabase.getInstance();

        // Keeps the local cache of this node in sync even while no listener is attached, so the
        // list can fill from cache when the view is rebuilt.
        query.keepSynced(true);
        recyclerView = view.findViewById(R.id.recyclerViewMain);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This manager replaces the one set just above; reverse layout together with stackFromEnd
        // puts the last child in the query's key order at the top and anchors the list there.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);


        // The adapter listens to the query itself and calls populateViewHolder for each child,
        // mapping it to a BlogOrders model and a row inflated from rows_orders_frag.
        adapter = new FirebaseRecyclerAdapter<BlogOrders, BlogOrderssHolder>(BlogOrders.class, R.layout.rows_orders_frag, BlogOrderssHolder.class, query) {
            @Override
            protected void populateViewHolder(BlogOrderssHolder viewHolder, final BlogOrders model, final int position) {

                // Runs for each bound row, so the field ends up with the image name of the last
                // row shown, which may be null.
                dataIsExist = model.getImgname();

                viewHolder.setTxtOrderid(model.getOrderId());
                viewHolder.setImgName(model.getImgname());
                viewHolder.setTxtItemName(model.getItemName());
                viewHolder.setTxtDate(model.getBookTime());
                viewHolder.setTxtQuantity(model.getTotalQuantity());
                // The total is wrapped as text, so a total of 250 is shown as "Rs 250/-".
                viewHolder.setTxtPrice("Rs " + model.getTotalPrice() + "/-");
                viewHolder.setTxtStatus(model.getStatus());

                viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CompletOrderDetailsActivity.class);
                        // The tracking id joins the order id and tracking id, so order 105 with
                        // tracking id 7 gives "track_105_7".
                        intent.putExtra("tracking_id", "track_" + model.getOrderId() + "_" + model.getTrackingid());
                        intent.putExtra("lat", model.getCustomerLat());
                        intent.putExtra("lng", model.getCustomerLng());
                        intent.putExtra("orderId", model.getOrderId());
                        intent.putExtra("redirect", "mainactivity");
                        startActivity(intent);
                    }
                });

                // The second tap area starts the same screen with the same five extras; only the
                // order of the putExtra calls differs, which does not change the Intent.
                viewHolder.linearLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CompletOrderDetailsActivity.class);
                        intent.putExtra("tracking_id", "track_" + model.getOrderId() + "_" + model.getTrackingid());
                        intent.putExtra("lat", model.getCustomerLat());
                        intent.putExtra("lng", model.getCustomerLng());
                        intent.putExtra("redirect", "mainactivity");
                        intent.putExtra("orderId", model.getOrderId());
                        startActivity(intent);
                    }
                });


            }
        };
        // On the first view the field still holds its initial non-null value, because no row is
        // bound until the adapter is attached; on a rebuilt view it holds the last image name
        // bound before.
        if (dataIsExist != null) {
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // Only onChildChanged acts; the adapter already handles adds, removals and moves for the
        // list itself.
        childListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            // Nothing sets the animator back for this view, so after the first change any later
            // inserts or removals also appear without animation.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // no change animation once an item is updated
                recyclerView.setItemAnimator(null);

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        // The adapter and the child listener are made anew with the next view, so these stop
        // listening to the database here.
        adapter.cleanup();
        // Must get the listener returned by addChildEventListener in onViewCreated, which is why
        // it was stored in childListener.
        query.removeEventListener(childListener);
        super.onDestroyView();
    }
}
