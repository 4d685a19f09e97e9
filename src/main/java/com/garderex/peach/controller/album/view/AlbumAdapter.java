/*
 * Binds Album items to list cells whose layout the caller chooses through layoutId, and forwards
 * cell taps to the AlbumInterface listener. Each ViewHolder looks up its child views once; the
 * title, read-count, read-button and paid views stay null when the layout lacks them, and bind
 * checks them before use. The mode string, shared by every holder, sets the button's behaviour: in
 * collection mode it toggles the current user's collect state through Album.toggleCollect, and in
 * any other mode it is a fixed read button.
 */
package com.garderex.peach.controller.album.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.common.utils.DateUtils;
import com.dallelix.common.utils.ToastHelper;
import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.dallelix.common.view.IRecyclerViewIntermediary;
import com.garderex.peach.R;
import com.garderex.peach.common.manager.ApplicationBehavior;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.controller.album.fragment.tab.AlbumGridFragment;
import com.garderex.peach.model.Album;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;

import java.util.List;

import junit.framework.Assert;

public class AlbumAdapter extends BaseRecyclerViewAdapter<Album, RecyclerView.ViewHolder>
        implements IRecyclerViewIntermediary {

    /**
     * Layout resource inflated for every cell.
     */
    private int layoutId;

    final AlbumGridFragment.AlbumInterface listener;
    private final ImageLoader imageLoader;
    private final String mode;

    public AlbumAdapter(
            Context context,
            List<Album> items,
            AlbumGridFragment.AlbumInterface listener,
            ImageLoader loader,
            int layoutId,
            String mode) {
        super(context, items);
        this.listener = listener;
        imageLoader = loader;
        this.layoutId = layoutId;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so every item gets the same layout and holder type.
        return new ViewHolder(getRootView(parent, this.layoutId), imageLoader, this.mode);
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder h, int position) {
        ViewHolder holder = (ViewHolder) h;
        final Album item = getItem(position);
        holder.bind(item);
        // The listener is replaced on each bind, so a recycled view reports the album now at this
        // position; item is final so the anonymous listener can capture it.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.clickAlbum(item);
                    }
                });
    }

    /**
     * Returns the list held by the base adapter directly, not a copy.
     */
    @Override
    public List getItems() {
        return this.items;
    }

    public static class ViewHolder extends BaseRecyclerViewHolder {

        /**
         * Only counts strictly above this value are shown as "1w+"; a count of exactly 10000 still
         * goes through the formatted string.
         */
        public static final int MAX_DISPLAY_READ_COUNT = 10000;

        public final ImageView coverImageView;
        public final TextView descriptionTextView;
        public final ImageView newLabelView;
        public final RelativeLayout videoMockLayout;
        /**
         * findViewById returns null when the inflated layout has no view with that id, so these
         * optional views are nullable.
         */
        @Nullable public TextView titleTextView;
        @Nullable public TextView readCountTextView;
        @Nullable public TextView tvReadTextView;
        @Nullable public TextView tvPaid;
        private final ImageLoader imageLoader;
        private final String mode;

        public ViewHolder(View view, ImageLoader imageLoader, String mode) {
            super(view);
            this.mode = mode;
            this.imageLoader = imageLoader;
            tvPaid = (TextView) view.findViewById(R.id.tv_paid);
            tvReadTextView = (TextView) view.findViewById(R.id.btn_read);
            coverImageView = (ImageView) view.findViewById(R.id.iv_cover);
            descriptionTextView = (TextView) view.findViewById(R.id.tv_description);
            newLabelView = (ImageView) view.findViewById(R.id.iv_new_label);
            videoMockLayout = (RelativeLayout) view.findViewById(R.id.rl_video_mock);

            titleTextView = (TextView) view.findViewById(R.id.tv_title);
            readCountTextView = (TextView) view.findViewById(R.id.tv_read_count);
        }

        /**
         * The cover uses the loader shared from the adapter. Example of the title line: an album
         * titled X with 12 photos shows "X 12P".
         */
        public void bind(final Album album) {
            imageLoader.load(album.getImgUrl(), coverImageView);
            ViewHelper.setTextView(descriptionTextView, album.getTitle(), "");

            bindNewLabel(album);
            bindVideoLabel(album);

            if (titleTextView != null) {
                ViewHelper.setTextView(
                        titleTextView, album.getTitle() + " " + album.getPhotoCount() + "P", "");
            }

            if (readCountTextView != null) {
                bindReadCount(album);
            }
            // A layout with a read button must also contain the paid label; Assert.assertNotNull
            // throws if it does not.
            if (tvReadTextView != null) {
                Assert.assertNotNull(tvPaid);
                // equals is called on mode itself, so mode must be non-null here. In collection
                // mode a buyer sees the paid label instead of the button, and anyone else gets a
                // collect toggle that starts from whether they already collect the album.
                if (mode.equals("collection")) {
                    if (album.isBuyer(User.current())) {
                        tvPaid.setVisibility(View.VISIBLE);
                        tvReadTextView.setVisibility(View.GONE);
                    } else {
                        tvPaid.setVisibility(View.GONE);
                        tvReadTextView.setVisibility(View.VISIBLE);
                        setCollected(album.isCollector(User.current()));
                        tvReadTextView.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The button's selected state holds the current collect
                                        // state and is passed as is to toggleCollect.
                                        album.toggleCollect(
                                                tvReadTextView.isSelected(),
                                                new Callback() {
                                                    @Override
                                                    public void success(Object result) {
                                                        onToggled((Album) result);
                                                    }

                                                    public void onToggled(Album toggledAlbum) {
                                                        // On success the selected state flips, and the check
                                                        // below reads the new state to pick the toast.
                                                        // Example: a selected (collected) button calls
                                                        // setCollected(false), isSelected() is now false,
                                                        // and the removal message is shown.
                                                        setCollected(!tvReadTextView.isSelected());
                                                        if (tvReadTextView.isSelected()) {
                                                            // A first entry into the app gets a longer success
                                                            // message than later ones.
                                                            if (ApplicationBehavior
                                                                    .firstTimeEnterApp()) {
                                                                ToastHelper.sendMsg(
                                                                        getContext(),
                                                                        "收藏成功,请到我的专辑界面查看");
                                                            } else {
                                                                ToastHelper.sendMsg(
                                                                        getContext(), "收藏成功");
                                                            }
                                                        } else {
                                                            ToastHelper.sendMsg(
                                                                    getContext(), "取消收藏");
                                                        }
                                                    }

                                                    @Override
                                                    public void failure(
                                                            int error_code, String error_msg) {
                                                        CallbackHelper.showErrorToaster(
                                                                getContext(), error_code);
                                                    }
                                                });
                                    }
                                });
                    }

                } else {
                    // Outside collection mode the paid label is hidden and the button always shows
                    // as selected, with fixed text in white.
                    tvPaid.setVisibility(View.GONE);
                    tvReadTextView.setSelected(true);
                    tvReadTextView.setText("浏览");
                    tvReadTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            }
        }

        /**
         * Keeps selected state, label and colour in step: selected means collected and uses white
         * text, while unselected shows the add label in the primary colour.
         */
        private void setCollected(boolean collected) {
            assert tvReadTextView != null;
            tvReadTextView.setSelected(collected);
            tvReadTextView.setText((collected ? "取消收藏" : "+ 收藏"));
            if (collected) {
                tvReadTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                tvReadTextView.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }
        }

        /**
         * The literal goes first, so a null type hides the overlay instead of throwing.
         */
        private void bindVideoLabel(Album album) {
            if ("video".equals(album.getType())) {
                videoMockLayout.setVisibility(View.VISIBLE);
            } else {
                videoMockLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Every date other than today hides the label, which also clears a label left over in a
         * recycled cell.
         */
        private void bindNewLabel(Album album) {
            if (DateUtils.isToday(album.getCreatedAt())) {
                newLabelView.setVisibility(View.VISIBLE);
            } else {
                newLabelView.setVisibility(View.GONE);
            }
        }

        /**
         * Example: 9500 goes through the album_detail_read_count format string, while 10001
         * becomes "1w+".
         */
        private void bindReadCount(Album album) {
            int readCount = album.getReadCount();
            String readCountText;
            if (readCount > MAX_DISPLAY_READ_COUNT) {
                readCountText = "1w+";
            } else {
                readCountText =
                        String.format(
                                itemView.getContext().getString(R.string.album_detail_read_count),
                                readCount);
            }
            ViewHelper.setTextView(readCountTextView, readCountText, "");
        }
    }
}
