/*
 * Shows F&O transactions in a vertical list, reusing the equity layout and its recycler view id.
 * onCreateView gives an FNOTransactionsRecyclerAdapter the same positionsList object, and
 * updateHoldings replaces that list's contents and notifies the adapter.
 */
package com.raltelin.numisma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FNOTransactionsFragment extends Fragment {
    private RecyclerView recyclerView;
    private FNOTransactionsRecyclerAdapter fnoPositionsAdapter;
    private ArrayList<FnOTransactionsClass> positionsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equity, container, false);
        recyclerView = view.findViewById(R.id.fragment_holdings_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row taps go to an empty lambda, so clicks do nothing here.
        fnoPositionsAdapter = new FNOTransactionsRecyclerAdapter(getContext(), positionsList, (clickedElement, eqHoldingsClassItem) -> {});
        recyclerView.setAdapter(fnoPositionsAdapter);
        return view;
    }

    public void updateHoldings(ArrayList<FnOTransactionsClass> newHoldings) {
        positionsList.clear();
        positionsList.addAll(newHoldings);
        // The null check lets data arrive before onCreateView; the list still fills, and the
        // adapter created later reads it.
        if (fnoPositionsAdapter != null) {
            fnoPositionsAdapter.notifyDataSetChanged(); // Notify the adapter of changes
        }
    }
}
