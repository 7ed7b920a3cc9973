/*
 * Holds the list screen shared by the favourite tabs; subclasses supply the type, the refresh flag
 * and what a tap opens. The fragment's view is a bare RecyclerView. onViewCreated gives it a
 * three-column grid and a FavoriteAdapter, then fills wallpapers from the database. The adapter
 * binds from wallpapers and passes each tap to the subclass's open with the item's position.
 */
package app.wallpaper.list;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;

import database.FavoriteDatabase;
import imageloading.GlideOptions;
import model.WallpaperItem;
import views.ViewInflater;

/**
 * Three-column grid of the favourites of one img_type in tbl_favorite. The list is read when the
 * view is created and again on resume when the subclass's refresh flag is set.
 */
public abstract class FavoriteListFragment extends Fragment {
    public RecyclerView recyclerView;
    public ArrayList<WallpaperItem> wallpapers = new ArrayList<>();

    /**
     * The value compared with the img_type column; only rows holding exactly this string are
     * shown.
     */
    public abstract String imgType();

    /**
     * Returns the subclass's refreshNeeded flag and clears it.
     */
    public abstract boolean takeRefresh();

    /**
     * Called with the tapped item's index in wallpapers and the item itself.
     */
    public abstract void open(int position, WallpaperItem item);

    /**
     * Needs recyclerView with its adapter already set, since the adapter is notified at the end;
     * the list is cleared first, so a query with no rows leaves an empty grid.
     */
    public final void loadFavorites() {
        wallpapers.clear();
        // The read runs while holding FavoriteDatabase.lock, and opens and closes its own database
        // helper.
        synchronized (FavoriteDatabase.lock) {
            FavoriteDatabase database = new FavoriteDatabase(getActivity());
            Cursor cursor = database.getReadableDatabase().rawQuery("SELECT img_data FROM tbl_favorite where img_type=?", new String[]{imgType()});
            while (cursor.moveToNext()) {
                // Each img_data value is parsed as a JSON WallpaperItem, in query order.
                wallpapers.add(new Gson().fromJson(cursor.getString(0), WallpaperItem.class));
            }
            cursor.close();
            database.close();
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new FavoriteAdapter());
        // This comes after setAdapter because loadFavorites notifies the adapter.
        loadFavorites();
    }

    @Override
    public void onResume() {
        super.onResume();
        // takeRefresh runs first and clears the flag even when no view exists yet; a new view
        // reads the list anyway in onViewCreated.
        if (takeRefresh() && recyclerView != null) {
            loadFavorites();
        }
    }

    public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

        @NonNull
        @Override
        public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FavoriteViewHolder(ViewInflater.inflate(parent, R.layout.item_wallpaper, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
            WallpaperItem item = wallpapers.get(position);
            RequestBuilder<Drawable> builder = Glide.with(FavoriteListFragment.this).load(item.url).centerCrop();
            builder.transition(GlideOptions.defaultOptions());
            builder.into(holder.icon);
            // The play mark follows the item's isLive, not the tab.
            holder.play.setVisibility(item.isLive() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when this holder was bound.
                    open(position, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return wallpapers.size();
        }

        public class FavoriteViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public View play;

            public FavoriteViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.ivWallicon);
                play = itemView.findViewById(R.id.ivPlay);
            }
        }
    }
}
