/*
 * Binds the shared MapRepository.loadedMaps list to a RecyclerView. Ad-slot entries become banner
 * rows, and every other entry becomes a thumbnail row that opens its detail page. getItemViewType
 * assigns the view types, onCreateViewHolder picks the layout for each type, MapViewHolder looks
 * up that type's views, and bindItem fills the row. Tapping a content row either opens a store
 * listing or pushes MapDetailFragment and counts an ad event.
 */
package com.evralin.mpce.maps;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.UtilityCrafting.utility.minecraft.maps.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Thumbnail height in dp, shared by all adapters; the width is fixed at 100 dp.
     */
    public static int gridImageSize = 80;
     MainHost host;


    public MapListAdapter(MainHost host ){
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i, parent, false);
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_empty, parent, false);
        }

        return new MapViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MapViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return MapRepository.loadedMaps.size();
    }

    /**
     * Position 0 is always type 0, even for an ad slot. Later positions give 2 for ad slots and 1
     * for content, and types 0 and 1 share the content layout.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == 0) {
            type = 0;
        } else {
            MapInfo info = MapRepository.loadedMaps.get(position);

            if (info.isAdSlot) {
                type = 2;
            } else {
                type = 1;
            }

        }

        return type;
    }


    public void bindItem(MapViewHolder holder, int position) {

        final MapInfo info = MapRepository.loadedMaps.get(position);


        if (holder.getItemViewType() == 2) {
            // Each ad slot gets one banner per MapInfo. The flag survives view recycling, and
            // MapDetailFragment.onDestroyView clears it again.
            if (!info.adInserted) {
                holder.adContainer.removeAllViews();
                host.showBanner(holder.adContainer, 0);
                info.adInserted = true;


            }
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Direct entries with a non-empty creator go to a store listing; every other
                    // tap opens the detail page.
                    if (info.directDownload && info.creator.length() > 0) {
                        AppUtils.openStoreListing(host, info.downloadUrl);
                    } else {
                        FragmentTransaction ft = host.getSupportFragmentManager().beginTransaction();
                        // The entry is looked up again by the holder's current adapter position,
                        // not the position this row was bound at.
                        MapDetailFragment mapDetailFragment = new MapDetailFragment(host, MapRepository.loadedMaps.get(holder.getAdapterPosition()));
                        ft.replace(R.id.fragment, mapDetailFragment, "");
                        ft.addToBackStack(null);
                        ft.commit();

                        // Each opened detail page counts one event toward AdConfig.eventThreshold
                        // before host.checkShowFullAd runs.
                        AdConfig.eventCount++;
                        AppUtils.logInfo(" Event " + AdConfig.eventCount + "/" + AdConfig.eventThreshold);
                        host.checkShowFullAd();
                    }

                }
            });

            int width = AppUtils.dpToPx(host, 100);
            int height = AppUtils.dpToPx(host, gridImageSize);
            holder.thumbnail.getLayoutParams().width = width;
            holder.thumbnail.getLayoutParams().height = height;
            holder.titleText.setText("" + info.title);
            holder.creatorText.setText("" + info.creator);


            // Only the first image URL is loaded. It is resized and center-cropped to the
            // thumbnail's pixel size, and the launcher icon shows until it arrives.
            if (info.imageUrls.size() >= 1) {


                String imageUrl = info.imageUrls.get(0);


                Picasso.with(host).load(imageUrl)
                        .resize(width, height)
                        .placeholder(R.drawable.ic_launcher)
                        .centerCrop()
                        .into(holder.thumbnail, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                AppUtils.logInfo("Error: " + imageUrl);
                            }
                        });
            }
        }

    }

    public class MapViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleText, creatorText;
        ViewGroup adContainer;

        public MapViewHolder(View itemView, int viewType) {
            super(itemView);

            // Ad rows have only the banner container, so the other fields stay null for them.
            if (viewType != 2) {
                titleText = itemView.findViewById(R.id.txt_list_title);
                thumbnail = itemView.findViewById(R.id.image_grid_item);
                creatorText = itemView.findViewById(R.id.txt_list_creator);

            } else {
                adContainer = itemView.findViewById(R.id.view_native_ads);
            }
        }


    }
}
