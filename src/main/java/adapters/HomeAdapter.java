/*
 * Feeds a vertical list of three fixed rows, each a title above a nested grid whose items come
 * from one of three public lists that outside code fills. The outer adapter builds each row's view
 * in code. On bind it sets the title and a fresh RowAdapter for that row index. The inner adapter
 * reads its items through getRow and sends taps back to open, which counts the open on
 * HomeActivity when that exists and then starts the screen for the row.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.CatWallListingActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.VideoActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallDetailActivity;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

import ads.helper.AdsHelper;
import imageloading.GlideOptions;
import model.WallpaperItem;
import views.ViewInflater;

/**
 * Three rows: 0 categories, 1 4K wallpapers, 2 live wallpapers. A tap on an item opens what its
 * tab opens: the category list, the wallpaper detail or the video screen.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.RowViewHolder> {
    /**
     * The order sets the row index: 0, 1 and 2 pick the titles here and the lists in getRow, and
     * the array length is the outer item count.
     */
    public static final String[] TITLES = {"Categories", "4K Wallpapers", "Live Wallpapers"};
    public final Activity activity;
    /**
     * The three item lists are public and filled from outside; the adapters only read them.
     */
    public ArrayList<WallpaperItem> firstRowWallpapers = new ArrayList<>();
    public ArrayList<WallpaperItem> fourKWallpapers = new ArrayList<>();
    public ArrayList<WallpaperItem> liveWallpapers = new ArrayList<>();

    public HomeAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any row other than 0 or 1 gets liveWallpapers, so open and the inner adapter treat 2 as the
     * live row.
     */
    public final ArrayList<WallpaperItem> getRow(int row) {
        return row == 0 ? firstRowWallpapers : row == 1 ? fourKWallpapers : liveWallpapers;
    }

    public final void open(int row, int position, WallpaperItem item) {
        if (HomeActivity.instance != null) {
            HomeActivity.instance.incrementOpenCount();
        }
        // Row 0 starts the category list with no ad step; rows 1 and 2 hand their intent to
        // AdsHelper.startOrShowAd instead of starting it here.
        if (row == 0) {
            Intent intent = new Intent(activity, CatWallListingActivity.class);
            intent.putExtra("pkg", item);
            activity.startActivity(intent);
        } else if (row == 1) {
            // Stored before the intent so that "pos", the index of the tapped item in
            // fourKWallpapers, refers to the list the application now holds.
            WellaFenApplication.setWallpapers(fourKWallpapers);
            Intent intent = new Intent(activity, WallDetailActivity.class);
            intent.putExtra("pos", position);
            intent.putExtra("pkg", item);
            AdsHelper.startOrShowAd(activity, intent, true, false);
        } else {
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("pkg", item);
            AdsHelper.startOrShowAd(activity, intent, true, false);
        }
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is built in code as a vertical LinearLayout, which RowViewHolder fills with a
        // title and a nested grid.
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int row) {
        holder.title.setText(TITLES[row]);
        // A new RowAdapter on every bind reads the row's list at that time, so a later change to a
        // list shows once this row is bound again.
        holder.list.setAdapter(new RowAdapter(row));
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView list;

        public RowViewHolder(LinearLayout row) {
            super(row);
            title = new TextView(activity);
            title.setPadding(24, 24, 24, 8);
            row.addView(title);
            list = new RecyclerView(activity);
            // Items fill a grid of five columns.
            list.setLayoutManager(new GridLayoutManager(activity, 5));
            // Nested scrolling is off, so vertical scrolling is left to the outer list.
            list.setNestedScrollingEnabled(false);
            row.addView(list);
        }
    }

    /**
     * The items of one row, five at most, one column each.
     */
    public class RowAdapter extends RecyclerView.Adapter<RowAdapter.ItemViewHolder> {
        public final int row;

        public RowAdapter(int row) {
            this.row = row;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(ViewInflater.inflate(parent, R.layout.item_wallpaper, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            WallpaperItem item = getRow(row).get(position);
            RequestBuilder<Drawable> builder = Glide.with(activity).load(item.url).centerCrop();
            builder.transition(GlideOptions.defaultOptions());
            builder.into(holder.icon);
            // Only the live row shows the play mark.
            holder.play.setVisibility(row == 2 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at this bind goes out as the "pos" extra for the 4K
                    // row.
                    open(row, position, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return getRow(row).size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public View play;

            public ItemViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.ivWallicon);
                play = itemView.findViewById(R.id.ivPlay);
            }
        }
    }
}
