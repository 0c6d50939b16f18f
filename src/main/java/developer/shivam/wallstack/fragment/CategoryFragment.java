/*
 * Fetches the category list from the server and shows it in a vertical list inside a
 * pull-to-refresh layout, swapping in a no-connection layout when the request fails. onAttach must
 * run first so that the stored context is ready for the request, layout manager and adapter.
 * onCreateView then binds the views, shows the spinner and calls loadCategories, which the refresh
 * gesture also calls again. Both response callbacks stop the spinner and toggle which of the list
 * and the no-connection layout is visible.
 */
package developer.shivam.wallstack.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import developer.shivam.network.NetworkRequest;
import developer.shivam.network.ResponseListener;
import developer.shivam.wallstack.R;
import developer.shivam.wallstack.adapter.CategoryAdapter;
import developer.shivam.wallstack.model.Category;
import developer.shivam.wallstack.utils.ResponseParser;
import developer.shivam.wallstack.utils.ServerSettings;

import java.util.List;

public class CategoryFragment extends Fragment {

    /**
     * Set in onAttach and used for the request, the server URL lookup and the adapter.
     */
    private Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RelativeLayout noInternetLayout;
    /**
     * Replaced wholesale on each successful response rather than merged with earlier results.
     */
    private List<Category> categories;

    public CategoryFragment() {

    }

    /**
     * Sends a GET to the configured server base URL plus the categories path. The result arrives
     * later through the listener, which uses the views bound in onCreateView, so it must not be
     * called before those fields are set.
     */
    public void loadCategories() {
        NetworkRequest
                .with(context)
                .setUrl(ServerSettings.getServerUrl(context) + "/getCategories.php")
                .get()
                .execute(new ResponseListener() {
                    @Override
                    public void onError(int errorCode, String message, String detailedErrorMessage) {
                        // A failure hides the list and shows the no-connection layout, so an
                        // earlier list does not stay on screen.
                        swipeRefreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.INVISIBLE);
                        if (noInternetLayout.getVisibility() == View.INVISIBLE) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        swipeRefreshLayout.setRefreshing(false);
                        categories = ResponseParser.parseCategories(response);
                        // A new adapter on every success means the list shows only the latest
                        // response.
                        CategoryAdapter adapter = new CategoryAdapter(context, categories);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        noInternetLayout.setVisibility(View.INVISIBLE);
                    }
                });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View categoriesView = inflater.inflate(R.layout.fragment_category, container, false);
        noInternetLayout = categoriesView.findViewById(R.id.noInternetConnectionLayout);
        swipeRefreshLayout = categoriesView.findViewById(R.id.swipeRefreshLayout);
        // The spinner is shown before the first load, and both callbacks clear it.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
        recyclerView = categoriesView.findViewById(R.id.lvCategories);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        loadCategories();
        return categoriesView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
