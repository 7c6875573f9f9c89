/*
 * Shows a user's equity holdings in a vertical list and lets each row switch its auto pilot on or
 * off through a server. onCreateView gives an EquityRecyclerAdapter the same holdingsList object
 * the fragment holds, so updateHoldings only has to replace that list's contents and notify the
 * adapter. A tap on a row reaches handleItemClicked, which posts an enable or disable request. On
 * success the fragment calls refreshEQHoldings, whose response is parsed into new EQHoldingsClass
 * items and passed to updateHoldings. Both requests share the process field, which each method
 * sets before queueing and getParams reads when the body is built.
 */
package com.raltelin.numisma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquityFragment extends Fragment {

    private RecyclerView recyclerView;
    private EquityRecyclerAdapter holdingsAdapter;
    /**
     * Shows the no-data message; updateHoldings makes it visible only while holdingsList is empty.
     */
    TextView textViewNoData;

    /**
     * Names the server operation sent as the process parameter; it stays "NA" until one of the
     * request methods assigns it.
     */
    String process = "NA";

    Utilities utilities = new Utilities();

    // Initialize your holdingsList
    private ArrayList<EQHoldingsClass> holdingsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_equity, container, false);
        recyclerView = view.findViewById(R.id.fragment_holdings_recyclerView);
        textViewNoData = view.findViewById(R.id.fragment_holdings_textView_noData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this same list object rather than a copy, which is why updateHoldings
        // changes it in place instead of assigning a new list.
        holdingsAdapter = new EquityRecyclerAdapter(getContext(), holdingsList, (action, eqHoldingsClassItem) -> handleItemClicked(action, eqHoldingsClassItem));
        recyclerView.setAdapter(holdingsAdapter);

        // Only the text is set here; visibility is changed in updateHoldings.
        if(holdingsList.isEmpty()){
            textViewNoData.setText(getString(R.string.common_eq_no_data));
        }

        return view;
    }

    /**
     * Clearing and then adding keeps the list object the adapter holds. notifyDataSetChanged
     * redraws every row because no finer change is tracked. An empty newHoldings, for example from
     * an empty server array, leaves the no-data text visible.
     */
    public void updateHoldings(ArrayList<EQHoldingsClass> newHoldings) {
        holdingsList.clear();
        holdingsList.addAll(newHoldings);
        textViewNoData.setVisibility(holdingsList.isEmpty() ? View.VISIBLE : View.GONE);
        if (holdingsAdapter != null) {
            holdingsAdapter.notifyDataSetChanged(); // Notify the adapter of changes
        }
    }

    /**
     * Only "ENABLE" and "DISABLE" lead to a request; any other action is ignored. The user id
     * comes from shared preferences under the logged-in user key, and the row's trading symbol and
     * exchange identify the holding on the server.
     */
    private void handleItemClicked(String mAction, EQHoldingsClass mEQHoldingsClass) {
        if (mAction.equals("ENABLE") || mAction.equals("DISABLE")) {
            String userId = utilities.getSharedPrefValue(requireView().getContext(), getString(R.string.sharedPref_string_logged_in_user_id));
            String tradingSymbol = mEQHoldingsClass.tradingSymbol;
            String exchange = mEQHoldingsClass.exchange;
            enableDisableAutoPilot(userId, mAction, tradingSymbol, exchange);
        }
    }

    /**
     * Posts an auto pilot change for one holding. Success means the response's error field is the
     * string "false"; then the server's message is shown as a toast and the whole list is
     * reloaded, so the row shows the new status. Any other error value, unparseable JSON or a
     * missing key only shows a toast and leaves the list as it is.
     */
    private void enableDisableAutoPilot(final String userId, final String action, final String tradingSymbol, final String exchange) {
        process = "enable_disable_autopilot";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.server.example/app/profile.php", response -> {
            try {
                JSONObject responseJsonObject = new JSONObject(response);
                if (responseJsonObject.getString("error").equals("false")) {
                    //The server returned success

                    utilities.showToast(recyclerView.getContext(), responseJsonObject.getString("message"));

                    refreshEQHoldings(userId);

                } else {
                    utilities.showToast(recyclerView.getContext(), "Failed to change autopilot status.");
                }
            } catch (JSONException e) {
                utilities.showToast(recyclerView.getContext(), "JSON Exception in enableDisableAutoPilot");
            }
        }, error -> {

            utilities.showToast(recyclerView.getContext(), "Volley Exception in enableDisableAutoPilot. Error is " + error.getMessage());

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("process", process);
                params.put("userId", userId);
                params.put("action", action);
                params.put("trading_symbol", tradingSymbol);
                params.put("exchange", exchange);
                return params;
            }
        };

        NetworkRequestHandler.getInstance(requireView().getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Requests every holding of userId and rebuilds the displayed list from the
     * response_array_holdings array.
     */
    public void refreshEQHoldings(String userId) {
        //Request the user's equity holdings from the server

        process = "get_eq_holdings";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://www.server.example/app/profile.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject holdingsJsonObject = new JSONObject(response);
                            if(holdingsJsonObject.getString("error").equals("false"))
                            {
                                //The server returned success

                                JSONArray holdingsJsonArray = holdingsJsonObject.getJSONArray("response_array_holdings");

                                // Rows go into a fresh list first. A JSONException on any entry or
                                // key therefore aborts the whole parse and leaves the shown
                                // holdings unchanged.
                                ArrayList<EQHoldingsClass> newHoldingsList = new ArrayList<>();

                                for (int i = 0; i < holdingsJsonArray.length(); i++) {

                                    JSONObject holdingsArrayJsonObject = holdingsJsonArray.getJSONObject(i);

                                    // All nine fields are read as strings in constructor order;
                                    // numeric parsing is left to the adapter's bind.
                                    newHoldingsList.add(new EQHoldingsClass(
                                            holdingsArrayJsonObject.getString("user_id"),
                                            holdingsArrayJsonObject.getString("trading_symbol"),
                                            holdingsArrayJsonObject.getString("company_name"),
                                            holdingsArrayJsonObject.getString("quantity"),
                                            holdingsArrayJsonObject.getString("last_price"),
                                            holdingsArrayJsonObject.getString("average_price"),
                                            holdingsArrayJsonObject.getString("exchange"),
                                            holdingsArrayJsonObject.getString("auto_pilot_status"),
                                            holdingsArrayJsonObject.getString("auto_pilot_exit_price")
                                    ));
                                }

                                updateHoldings(newHoldingsList);

                            } else {
                                utilities.showToast(recyclerView.getContext(), "Holdings refresh failed.");
                            }

                        } catch (JSONException e) {
                            utilities.showToast(recyclerView.getContext(), "JSON Exception in refreshEQHoldings");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        utilities.showToast(recyclerView.getContext(), "Volley Exception in refreshEQHoldings. Error is " + error.getMessage());
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("process", process);
                params.put("userId",userId);

                return params;
            }
        };

        NetworkRequestHandler.getInstance(recyclerView.getContext()).addToRequestQueue(stringRequest);
    }

}
