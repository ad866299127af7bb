/*
 * Shows the map list and pages entries from MapRepository.maps into MapRepository.loadedMaps,
 * which is the list the adapter displays. onActivityCreated attaches the adapter and loads the
 * first page. A scroll listener then loads the next page near the bottom while hasMore is true.
 */
package com.evralin.mpce.maps;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.UtilityCrafting.utility.minecraft.maps.R;

public class MapListFragment extends BaseFragment {

    RecyclerView recyclerView;
    MapListAdapter adapter;

    /**
     * pageIndex counts the pages added so far; hasMore stays false until the first loadMore leaves
     * entries still to add.
     */
    protected int pageIndex, pageSize = 16;
    protected boolean hasMore = false;


    public MapListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycle, container, false);

    }



    // Appends the next page of maps to the shown list
    public void loadMore() {
        if (adapter != null && MapRepository.loadedMaps.size() < MapRepository.maps.size()) {
            AppUtils.logInfo("## Load More ##");
            hasMore = false;
            // With 40 maps, pageSize 16 and pageIndex 2, to is 48 and is clamped to 40. Copying
            // starts at the current loaded count, here 32, so 8 maps are added and hasMore becomes
            // false.
            int to = pageIndex  * pageSize + pageSize;
            boolean done = false;
            if (to > MapRepository.maps.size()) {
                done = true;
            }

            if (done) {
                to = MapRepository.maps.size();
            }

            int from = 0;
            if (MapRepository.loadedMaps.size() > 0) {
                from = MapRepository.loadedMaps.size();
            }

            for (int i = from; i < to; i++) {
                MapRepository.loadedMaps.add(MapRepository.maps.get(i));
            }

            pageIndex++;
            hasMore = !done;

            // Posting defers the change notice until after the current call, which may be a scroll
            // callback, has returned.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });


            AdConfig.eventCount++;
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        adapter = new MapListAdapter(getMainHost());
        recyclerView = getMainHost().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentPos = recyclerView.computeVerticalScrollOffset();
                int extentSize = recyclerView.computeVerticalScrollExtent();
                int scrollRange = recyclerView.computeVerticalScrollRange();
                // The share of the scrollable distance already covered, as a percentage: offset
                // 950 with range 2000 and extent 1000 gives 95, which triggers the next page.
                int ratio = (int) (100.0 * currentPos / (float) (scrollRange - extentSize));
                if (ratio >= 95) {
                    if (hasMore) loadMore();
                }
            }
        });

        loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setTitle(getString(R.string.app_name));
    }
}
