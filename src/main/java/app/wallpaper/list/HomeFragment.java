/*
 * Shows the home rows in a vertical list whose view is a bare RecyclerView.
 */
package app.wallpaper.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.HomeAdapter;

/**
 * The Home tab: rows of categories, 4K and live wallpapers, filled by HomeActivity.updateListings.
 */
public class HomeFragment extends Fragment {
    public RecyclerView recyclerView;
    public HomeAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new HomeAdapter is made each time the view is created, so adapter is null before the
        // first view and its lists start empty every time; code that fills them must use the
        // current adapter.
        adapter = new HomeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
