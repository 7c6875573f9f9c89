/*
 * Shows the signed-in user's dashboard. onCreate reads the user id from shared preferences and
 * puts the equity fragment on page 0 and the F&O fragment on page 1 of a ViewPager2, with a
 * TabLayout naming the pages. It then starts two loads: the holdings load through
 * equityFragment.refreshEQHoldings once that fragment has a view, and the trades load through
 * getFnOTransactions, whose Volley reply is parsed and passed to
 * fnoTransactionsFragment.updateHoldings. Both fragments are fields created with the activity, so
 * the adapter and the loaders use the same instances. openSettings shows a bottom sheet with three
 * settings pages and clears its adapter when the sheet is dismissed.
 */
package com.raltelin.numisma;

import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen after sign-in: the equity holdings and the F&O trades of the logged-in user on two
 * tabs, and the settings pages in a bottom sheet.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * One helper instance, used for preference reads and for the toasts of getFnOTransactions.
     */
    Utilities utilities = new Utilities();
    /**
     * createFragment returns this same instance for page 0, so the observer in onCreate and the
     * tab show one object.
     */
    EquityFragment equityFragment = new EquityFragment();
    FNOTransactionsFragment fnoTransactionsFragment = new FNOTransactionsFragment();
    /**
     * Holds "NA" until onCreate reads the preference. getSharedPrefValue also returns "NA" for a
     * key that was never set, so with no stored user id, "NA" is what gets sent.
     */
    String userId = "NA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With edge-to-edge drawing, the listener below pads the root view by the system-bar
        // insets so the content is not covered by the status or navigation bar.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_dashboard);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Picks the navigation-bar colour from the night-mode bits of the current configuration.
        if (Utilities.isDarkTheme(getResources())) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.primaryColorDarkMode));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.primaryColorLightMode));
        }

        // This must run before the observer and getFnOTransactions, because both read userId when
        // they fire.
        userId = utilities.getSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_logged_in_user_id));

        ViewPager2 viewPager = findViewById(R.id.dashboard_viewPager);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // getItemCount limits positions to 0 and 1, so every position other than 0 is the
                // F&O page.
                return position == 0 ? equityFragment : fnoTransactionsFragment;
            }

            @Override
            public int getItemCount() {
                // Must stay equal to the number of titles the mediator below gives out.
                return 2;
            }
        });
        // attach() builds one tab per adapter page and keeps the selected tab and the shown page
        // in step.
        new TabLayoutMediator(findViewById(R.id.dashboard_tabLayout), viewPager, (tab, position) ->
                tab.setText(position == 0 ? R.string.common_tabLayout_equity : R.string.common_tabLayout_fno)).attach();

        // refreshEQHoldings needs the fragment's view, so the holdings load once it exists.
        equityFragment.getViewLifecycleOwnerLiveData().observe(this, owner -> {
            // The LiveData holds null while the fragment has no view, so the refresh runs only
            // when a view exists. It runs again each time a new view is created.
            if (owner != null) {
                equityFragment.refreshEQHoldings(userId);
            }
        });
        // Unlike the holdings, the trades are requested at once, without waiting for the F&O
        // fragment's view.
        getFnOTransactions();
    }

    /**
     * Called by the settings button of activity_dashboard.
     */
    public void openSettings(View view) {
        // A new sheet and adapter are built on every click, so each opening starts from the first
        // page.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_settings);
        ViewPager2 bottomViewPager = bottomSheetDialog.findViewById(R.id.bottomViewPager);
        TabLayout bottomTabLayout = bottomSheetDialog.findViewById(R.id.bottomTabLayout);
        bottomViewPager.setAdapter(new SettingsViewPagerAdapter(this));
        // Indexed by tab position, so it needs one entry for each page of SettingsViewPagerAdapter
        // or tabTitles[position] throws.
        String[] tabTitles = {"Blade", "Bolt", "Admin"};
        new TabLayoutMediator(bottomTabLayout, bottomViewPager, (tab, position) -> tab.setText(tabTitles[position])).attach();
        // Dropping the adapter removes the pages, so the admin page stops its heartbeat polling.
        bottomSheetDialog.setOnDismissListener(dialog -> bottomViewPager.setAdapter(null));
        bottomSheetDialog.show();
    }

    /**
     * Posts a form request and, when "error" reads "false", maps each element of
     * response_array_transactions into an FnOTransactionsClass, keeping the server's order.
     */
    private void getFnOTransactions() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PROFILE_URL, response -> {
            try {
                JSONObject responseJsonObject = new JSONObject(response);
                // Any other "error" value shows a toast, and the fragment is not updated.
                if (responseJsonObject.getString("error").equals("false")) {
                    JSONArray transactionsJsonArray = responseJsonObject.getJSONArray("response_array_transactions");
                    ArrayList<FnOTransactionsClass> transactionsList = new ArrayList<>();
                    // An empty array still produces an empty list, and that list is passed on.
                    for (int i = 0; i < transactionsJsonArray.length(); i++) {
                        JSONObject transaction = transactionsJsonArray.getJSONObject(i);
                        // The 23 strings go in the order of the constructor's parameters.
                        // getString throws when a key is missing, so one incomplete entry sends
                        // the whole reply to the catch below.
                        transactionsList.add(new FnOTransactionsClass(
                                transaction.getString("user_id"),
                                transaction.getString("transaction_date"),
                                transaction.getString("process"),
                                transaction.getString("trading_symbol"),
                                transaction.getString("expiry_date"),
                                transaction.getString("expiry_type"),
                                transaction.getString("exchange"),
                                transaction.getString("buy_date_time"),
                                transaction.getString("buy_transaction_type"),
                                transaction.getString("buy_order_type"),
                                transaction.getString("buy_quantity"),
                                transaction.getString("buy_ordered_price"),
                                transaction.getString("buy_order_id"),
                                transaction.getString("buy_average_price"),
                                transaction.getString("buy_brokerage"),
                                transaction.getString("sell_date_time"),
                                transaction.getString("sell_transaction_type"),
                                transaction.getString("sell_order_type"),
                                transaction.getString("sell_quantity"),
                                transaction.getString("sell_ordered_price"),
                                transaction.getString("sell_order_id"),
                                transaction.getString("sell_average_price"),
                                transaction.getString("sell_brokerage")
                        ));
                    }
                    // Only reached after every entry has parsed, so the fragment never receives a
                    // partial list.
                    fnoTransactionsFragment.updateHoldings(transactionsList);
                } else {
                    utilities.showToast(getApplicationContext(), "F&O transactions refresh failed.");
                }
            } catch (JSONException e) {
                // Any entries parsed before the failure are discarded.
                utilities.showToast(getApplicationContext(), "JSON Exception in getFnOTransactions");
            }
        }, error -> utilities.showToast(getApplicationContext(), "Volley Exception in getFnOTransactions. Error is " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("process", "get_fno_transactions");
                params.put("userId", userId);
                return params;
            }
        };
        // Passing the activity is fine because the handler builds its queue from the application
        // context.
        NetworkRequestHandler.getInstance(DashboardActivity.this).addToRequestQueue(stringRequest);
    }
}
