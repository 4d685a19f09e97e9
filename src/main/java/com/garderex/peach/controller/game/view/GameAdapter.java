/*
 * Shows each Game as a RecyclerView row with cover, title, size, description, download count and a
 * download button. Binding loads the cover at once but posts the text fields to a Handler, so they
 * are filled on a later turn of that Handler's thread. Tapping a row posts a GameFragmentEvent on
 * the default EventBus. Tapping the button reads the Game stored in its tag and starts a
 * GameDownloader, whose finish marks the button and rebinds every row.
 */
package com.garderex.peach.controller.game.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.dallelix.common.view.IRecyclerViewIntermediary;
import com.garderex.peach.R;
import com.garderex.peach.common.event.GameFragmentEvent;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.controller.game.manager.GameDownloader;
import com.garderex.peach.model.Game;
import com.orhanobut.logger.Logger;

import java.util.List;

import de.greenrobot.event.EventBus;

public class GameAdapter extends BaseRecyclerViewAdapter<Game, RecyclerView.ViewHolder>
        implements IRecyclerViewIntermediary {


    static final String tag = GameListHolder.class.getSimpleName();
    /**
     * Created with the constructing thread's Looper, so the posted bindings run on that thread.
     */
    private final Handler handler = new Handler();
    private final ImageLoader imageLoader;

    public GameAdapter(Context context, List<Game> items) {
        super(context, items);
        imageLoader = new ImageLoader(context);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new GameListHolder(getRootView(parent, R.layout.item_game));
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GameListHolder gameHolder = (GameListHolder) holder;
        final Game item = getItem(position);
        if (item == null) return;
        imageLoader.load(item.getImgUrl(), gameHolder.coverImageView);

        // The text fields are bound in a posted Runnable, so right after this method returns the
        // holder may still show the text of the row it last held.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bindTitle(gameHolder, item);
                bindFileSize(gameHolder, item);
                bindDescription(gameHolder, item);
                bindDownloadCount(gameHolder, item);
                bindDownloadButton(gameHolder, item);
            }
        });

        gameHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.t(tag).i("click game : " + position);
                GameFragmentEvent gameFragmentEvent = new GameFragmentEvent();
                gameFragmentEvent.setGame(item);
                EventBus.getDefault().post(gameFragmentEvent);
            }
        });
    }

    final void bindDownloadButton(GameListHolder holder, Game item) {
        // The Game is kept in the button's tag because the listener, set once in GameListHolder,
        // reads it from there on each tap.
        holder.downloadBtn.setTag(item);
        // The label depends on whether the game's file already exists, and this is checked again
        // on every bind.
        if (GameDownloader.isGameFileExit(getContext(), item)) {
            holder.downloadBtn.setText(R.string.game_detail_fragment_already_downloaded);
        } else {
            holder.downloadBtn.setText(R.string.game_detail_download);
        }
    }

    final void bindDescription(GameListHolder holder, Game item) {

        String remark = item.getRemark();
        holder.descriptionTextView.setText(remark);
    }

    final void bindFileSize(GameListHolder holder, Game item) {

        double fileSize = item.getFileSize();
        // A size of 12.345 gives " 12.3 m": one decimal place, with a leading space.
        holder.fileSizeTextView.setText(String.format(" %1$.1f m", fileSize));
    }

    final void bindDownloadCount(GameListHolder holder, Game item) {
        int downloadCount = item.getDownloadCount();
        // Counts above 1000 show a fixed literal, while 1000 itself still goes through the
        // resource format. So 1500 shows the literal and 1000 shows the formatted number.
        String countText = downloadCount > 1000 ? "1000+次" :
                String.format(getString(R.string.game_detail_read_count), downloadCount);
        holder.downloadCountTextView.setText(countText);
    }

    final void bindTitle(GameListHolder holder, Game item) {

        String title = item.getTitle();
        // A null or empty title leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(title)) {
            holder.titleTextView.setText(title);
        }
    }

    @Override
    public List getItems() {
        // Returns the adapter's own list, not a copy, for IRecyclerViewIntermediary.
        return items;
    }

    /**
     * Looks up the row views once per inflated view and sets the download listener here, so one
     * listener serves every item this holder is later bound to.
     */
    public class GameListHolder extends RecyclerView.ViewHolder {
        public ImageView coverImageView;
        public TextView titleTextView;
        public TextView descriptionTextView;
        public TextView fileSizeTextView;
        public TextView downloadCountTextView;
        public TextView downloadBtn;

        public GameListHolder(View view) {
            super(view);
            coverImageView = (ImageView) view.findViewById(R.id.iv_cover);
            titleTextView = (TextView) view.findViewById(R.id.tv_title);
            descriptionTextView = (TextView) view.findViewById(R.id.tv_description);
            fileSizeTextView = (TextView) view.findViewById(R.id.tv_file_size);
            downloadCountTextView = (TextView) view.findViewById(R.id.tv_download_count);
            downloadBtn = (TextView) view.findViewById(R.id.btn_download);
            downloadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Requires the adapter's context to be an Activity; any other context fails
                    // this cast.
                    Activity activity = (Activity) getContext();
                    // v.getTag() is the Game stored by the latest bindDownloadButton on this
                    // holder.
                    GameDownloader downloader = new GameDownloader(activity, (Game) v.getTag());
                    downloader.setListener(new GameDownloader.OnGameDownload() {
                        @Override
                        public void finish() {
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs through runOnUiThread, so the view update happens on
                                    // the UI thread whichever thread calls finish.
                                    // notifyDataSetChanged then rebinds all rows, which checks
                                    // file existence again for each one.
                                    downloadBtn.setText(R.string.game_detail_fragment_already_downloaded);
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void error() {

                        }
                    });
                    downloader.start();
                }


            });
        }

    }
}
