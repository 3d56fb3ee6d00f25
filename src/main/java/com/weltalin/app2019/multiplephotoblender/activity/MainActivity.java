/*
 * Shows the built-in backgrounds as a two-column grid of thumbnails and publishes them through the
 * static backgroundList. AddPhotoActivity later reads that list at BackgroundAdapter.pos to pick
 * its starting background, so this screen must fill the list first. Before building the grid,
 * onCreate calls three helpers inherited from BaseActivity.
 */
package com.weltalin.app2019.multiplephotoblender.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.adapter.BackgroundAdapter;
import com.weltalin.app2019.multiplephotoblender.model.Background;
import com.weltalin.app2019.multiplephotoblender.splashexit.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Static so AddPhotoActivity can read it; it lives as long as the process and is refilled by
     * addData each time this screen is created.
     */
    public static List<Background> backgroundList = new ArrayList<>();
    ImageView ivBack;
    BackgroundAdapter backgroundAdapter;
    RecyclerView my_recycler_view;


    /**
     * Clears the list first, so a re-created screen does not append a second set, and returns the
     * same list object it filled. Its 33 entries, built from background_n and thmb_background_n,
     * run in the same order as in AddPhotoActivity's frame list, where index n here is index n + 1
     * there because of the gallery tile.
     */
    private List<Background> addData() {

        backgroundList.clear();
        backgroundList.add(new Background(R.drawable.background_1, R.drawable.thmb_background_1));
        backgroundList.add(new Background(R.drawable.background_2, R.drawable.thmb_background_2));
        backgroundList.add(new Background(R.drawable.background_3, R.drawable.thmb_background_3));
        backgroundList.add(new Background(R.drawable.background_4, R.drawable.thmb_background_4));
        backgroundList.add(new Background(R.drawable.background_5, R.drawable.thmb_background_5));
        backgroundList.add(new Background(R.drawable.background_6, R.drawable.thmb_background_6));
        backgroundList.add(new Background(R.drawable.background_7, R.drawable.thmb_background_7));
        backgroundList.add(new Background(R.drawable.background_8, R.drawable.thmb_background_8));
        backgroundList.add(new Background(R.drawable.background_9, R.drawable.thmb_background_9));

        backgroundList.add(new Background(R.drawable.background_10, R.drawable.thmb_background_10));
        backgroundList.add(new Background(R.drawable.background_11, R.drawable.thmb_background_11));
        backgroundList.add(new Background(R.drawable.background_12, R.drawable.thmb_background_12));
        backgroundList.add(new Background(R.drawable.background_13, R.drawable.thmb_background_13));
        backgroundList.add(new Background(R.drawable.background_14, R.drawable.thmb_background_14));
        backgroundList.add(new Background(R.drawable.background_15, R.drawable.thmb_background_15));
        backgroundList.add(new Background(R.drawable.background_16, R.drawable.thmb_background_16));
        backgroundList.add(new Background(R.drawable.background_17, R.drawable.thmb_background_17));
        backgroundList.add(new Background(R.drawable.background_18, R.drawable.thmb_background_18));
        backgroundList.add(new Background(R.drawable.background_19, R.drawable.thmb_background_19));

        backgroundList.add(new Background(R.drawable.background_20, R.drawable.thmb_background_20));
        backgroundList.add(new Background(R.drawable.background_21, R.drawable.thmb_background_21));
        backgroundList.add(new Background(R.drawable.background_22, R.drawable.thmb_background_22));
        backgroundList.add(new Background(R.drawable.background_23, R.drawable.thmb_background_23));
        backgroundList.add(new Background(R.drawable.background_24, R.drawable.thmb_background_24));
        backgroundList.add(new Background(R.drawable.background_25, R.drawable.thmb_background_25));
        backgroundList.add(new Background(R.drawable.background_26, R.drawable.thmb_background_26));
        backgroundList.add(new Background(R.drawable.background_27, R.drawable.thmb_background_27));
        backgroundList.add(new Background(R.drawable.background_28, R.drawable.thmb_background_28));
        backgroundList.add(new Background(R.drawable.background_29, R.drawable.thmb_background_29));
        backgroundList.add(new Background(R.drawable.background_30, R.drawable.thmb_background_30));
        backgroundList.add(new Background(R.drawable.background_31, R.drawable.thmb_background_31));
        backgroundList.add(new Background(R.drawable.background_32, R.drawable.thmb_background_32));
        backgroundList.add(new Background(R.drawable.background_33, R.drawable.thmb_background_33));





        return backgroundList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These inherited helpers run before the list is filled; the last of them receives the
        // layout with id native_ad_container.
        initAdmobInterstitial();
        loadAdmobInterstitial();

        LinearLayout linearLayout_medium = findViewById(R.id.native_ad_container);
        showAdmobAdvanceSmall(linearLayout_medium);

        //bindview
        my_recycler_view = findViewById(R.id.my_recycler_view);
        // addData returns the static list itself, so this assignment keeps the same object that
        // BackgroundAdapter and AddPhotoActivity see.
        backgroundList = addData();

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        backgroundAdapter = new BackgroundAdapter(this, backgroundList);
        // Two columns. The adapter holds the same static list, so grid positions line up with the
        // indexes AddPhotoActivity reads.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        my_recycler_view.setLayoutManager(mLayoutManager);
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());
        my_recycler_view.setAdapter(backgroundAdapter);

    }

}
