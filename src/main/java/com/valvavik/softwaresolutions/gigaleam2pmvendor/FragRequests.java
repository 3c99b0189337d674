/*
 * Shows incoming customer requests for the logged-in vendor as a live list from the node vendor_
 * plus the stored phone number, and lets the vendor accept, reject or delete each one.
 * onViewCreated builds the query, binds each request to a row through a FirebaseRecyclerAdapter
 * and adds a child listener; onDestroyView releases both again. Accept and reject write a status
 * to the customer's own node, customer_ plus the request's customer id, and delete also removes
 * the request from the vendor's node.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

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
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FirebaseStorage;

public class FragRequests extends Fragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * The delete handler looks up child keys through adapter.getRef, so rows rely on this field
     * holding the adapter that bound them.
     */
    public FirebaseRecyclerAdapter<BlogRequests, BlogRequestsHolder> adapter;
    private FirebaseDatabase firebaseDatabase;
    private FirebaseStorage fbStorage;
    private DatabaseReference delRef;
    /**
     * Shared by all click handlers and reassigned on every click, so it holds whichever reference
     * was written last.
     */
    DatabaseReference dReference;

    private AlertDialog alertDialog;
    private SwipeRefreshLayout sr;
    private View v;
    private int onStartId = 0;
    /**
     * Gets the image name of each row as it is bound; onViewCreated reads it once, before any row
     * of the new adapter has been bound.
     */
    private String dataIsExist = "";
    private TextView txt_nodata;
    private Query query;
    private ChildEventListener childListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_requests_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each vendor reads its own requests node: phone P gives the path /vendor_P.
        query = FirebaseDatabase.getInstance()
                .getReference()
                .child("/vendor_" + SharedPrefManager.getInstance(getContext()).getKeyUserPhone());

        firebaseDatabase = FirebaseDatabase.getInstance();

        // Keeps the local copy of this node synced even with no listener attached, so a rebuilt
        // view can fill from cache.
        query.keepSynced(true);
        recyclerView = view.findViewById(R.id.recyclerViewMain);
        txt_nodata = view.findViewById(R.id.txt_nodata);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Replaces the manager set just above; reverse layout with stackFromEnd shows the last
        // child in key order at the top.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);

        // The adapter maps each child of the query to a BlogRequests model and binds it into a row
        // inflated from rows_req_frag.
        adapter = new FirebaseRecyclerAdapter<BlogRequests, BlogRequestsHolder>(BlogRequests.class, R.layout.rows_req_frag, BlogRequestsHolder.class, query) {
            @Override
            protected void populateViewHolder(final BlogRequestsHolder viewHolder, final BlogRequests model, final int position) {

                dataIsExist = model.getImgname();

                viewHolder.setTxtItemName(model.getItemname());
                viewHolder.setTxtCat(model.getService());
                viewHolder.setTxtQuantity(model.getQuantity());
                viewHolder.setTxtTimer(model.getTimer());
                viewHolder.setImgName(model.getImgname());

                viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The child key comes from the adapter's ref at the row's current position.
                        dReference = FirebaseDatabase.getInstance().getReference("vendor_" + SharedPrefManager.getInstance(getContext()).getKeyUserPhone()).child(adapter.getRef(viewHolder.getAdapterPosition()).getKey());
                        // The vendor's copy of the request is removed first, then the customer's
                        // status is set to reject; these are two separate writes, and the second
                        // is sent whether or not the first succeeds.
                        dReference.removeValue();

                        // The customer node is named from the model's customer id, so id 42 gives
                        // customer_42, and only its status child is written.
                        dReference = FirebaseDatabase.getInstance().getReference("customer_" + model.getCustomerid());
                        dReference.child("status").setValue("reject");

                    }
                });

                // Accepting writes "accept" to the customer's status only; the request stays in
                // the vendor's list.
                viewHolder.btn_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dReference = FirebaseDatabase.getInstance().getReference("customer_" + model.getCustomerid());
                        dReference.child("status").setValue("accept");
                    }
                });

                // Rejecting writes the same "reject" status as the delete icon but leaves the
                // vendor's entry in place.
                viewHolder.btn_reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dReference = FirebaseDatabase.getInstance().getReference("customer_" + model.getCustomerid());
                        dReference.child("status").setValue("reject");
                    }
                });

            }
        };

        // On the first view the field still has its initial non-null value, since no row is bound
        // until the adapter is attached.
        if (dataIsExist != null) {
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        childListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            // The animator is not restored for this view, so after the first change later list
            // updates also run unanimated.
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
        // Needs the listener returned by addChildEventListener, stored in childListener for this
        // call.
        query.removeEventListener(childListener);
        super.onDestroyView();
    }
}
