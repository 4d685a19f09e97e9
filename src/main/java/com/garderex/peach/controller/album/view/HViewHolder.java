/*
 * A three-column-wide grid header row holding an ad banner and a "more" link that calls
 * AlbumInterface.clicMore. The banner is initialised empty in the constructor, and bind asks it to
 * fetch its ad list.
 */
package com.garderex.peach.controller.album.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.dallelix.common.view.IGridItem;
import com.garderex.peach.R;
import com.garderex.peach.controller.album.fragment.tab.AlbumGridFragment;

import java.util.ArrayList;

public class HViewHolder extends BaseRecyclerViewHolder implements IGridItem {


    @Bind(R.id.banner)
    AdBannerView banner;
    @Bind(R.id.tv_more)
    TextView tvMore;

    public HViewHolder(View itemView, final AlbumGridFragment.AlbumInterface albumInterface) {
        super(itemView);
        // Views must be bound before initBanner and the click listener use them.
        ButterKnife.bind(this, itemView);
        initBanner();

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumInterface.clicMore();
            }
        });

    }

    private void initBanner(){
        banner.initial(new ArrayList<>());
    }

    @Override
    public int getGridSpan() {
        // The header spans 3 grid columns.
        return 3;
    }


    public void bind(){
        // Fetches ads on each bind; the constructor only gives the banner an empty list.
        banner.fetchAdList(false);
    }

}
