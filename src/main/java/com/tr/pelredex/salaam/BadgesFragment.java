/*
 * Lists every locally defined badge in a vertical RecyclerView together with the badges the user
 * has earned. The earned list is read from the arguments in onCreate, which runs before
 * onCreateView builds the BadgesAdapter from it.
 */
package com.tr.pelredex.salaam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tr.pelredex.salaam.constants.BadgesLocal;
import com.tr.pelredex.salaam.rest.model.v3.Badge;
import com.tr.pelredex.salaam.widgets.adapters.BadgesAdapter;

import java.util.ArrayList;

public class BadgesFragment extends AnimationFragment {

    private ArrayList<Badge> earnedBadges;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when no arguments were supplied, and the adapter then receives null as
            // the earned list.
            earnedBadges = args.getParcelableArrayList("earned_badges_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.badges_page, container, false);

        RecyclerView rvBadgesDesription = (RecyclerView) view.findViewById(R.id.rvBadgesDesription);
        // The values of BadgesLocal.getLocalBadges() are copied into a new list so the adapter
        // receives a List rather than a Collection.
        BadgesAdapter badgesAdapter = new BadgesAdapter(new ArrayList<>(BadgesLocal.getLocalBadges().values()), earnedBadges);
        rvBadgesDesription.setAdapter(badgesAdapter);
        rvBadgesDesription.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        return view;
    }


}
