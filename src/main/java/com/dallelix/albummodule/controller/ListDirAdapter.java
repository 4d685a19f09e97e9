/*
 * A RecyclerView adapter that shows one row per ImageFolder: its name, its formatted file count, a
 * Glide thumbnail of its first image, and a check mark when it is flagged selected. Clicking a row
 * first notifies the OnItemClickListener. The click then moves the selected flag onto that folder
 * across the whole item list and shows that row's check mark. Selection lives on the ImageFolder
 * objects, so anyone holding the same list sees it.
 */
package com.dallelix.albummodule.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallelix.albummodule.R;
import com.dallelix.albummodule.model.ImageFolder;
import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.dallelix.common.view.BaseRecyclerViewHolder;

import java.util.List;

public class ListDirAdapter extends BaseRecyclerViewAdapter<ImageFolder, ListDirAdapter.ListDirViewHolder> {

    OnItemClickListener itemClickListener;

    public ListDirAdapter(Context context, List<ImageFolder> mData, OnItemClickListener itemOnClickListener) {
        super(context, mData);
        this.itemClickListener = itemOnClickListener;
    }

    @Override
    public ListDirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = getRootView(parent, R.layout.al_list_dir_item);
        return new ListDirViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ListDirViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final ImageFolder folderData = items.get(position);
        holder.folderNameView.setText(folderData.getFolderName());
        // The resource string is a format pattern that receives the folder's stored count, not the
        // size of its image list.
        holder.childCountView.setText(String.format(getString(R.string.album_bottom_list_item_name)
                , folderData.getCount()));

        loadFirstImage(holder, folderData);
        updateCheckVisibility(holder, folderData);
        // Rows are recycled, so the listener is rebound on every bind to capture the folder now
        // shown by this holder.
        bindClickListener(holder, folderData);
    }

    private void bindClickListener(final ListDirViewHolder holder, final ImageFolder folderData) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(folderData);
                // The listener runs before the flags move, so during onItemClick the clicked
                // folder is not yet marked. Only this holder's check mark is refreshed here; other
                // visible rows are redrawn when rebound.
                selectFolder(folderData);       //选择该文件夹
                updateCheckVisibility(holder, folderData);
            }
        });
    }


    private void loadFirstImage(ListDirViewHolder holder, ImageFolder folderData) {
        String url = folderData.getFirstImagePath();
        // When loading fails, the default photo drawable is shown instead.
        Glide.with(getContext())
                .load(url)
                .error(R.drawable.al_ic_default_photo)
                .into(holder.firstImageView);
    }

    /**
     * Resets every item, then flags the given one; exactly one item stays selected when the folder
     * is in items.
     */
    final void selectFolder(ImageFolder imageFolder) {
        for (ImageFolder image : items) {
            image.setIsSelected(false);
        }
        imageFolder.setIsSelected(true);
    }

    /**
     * GONE rather than INVISIBLE, so an unselected row reserves no space for the mark.
     */
    final void updateCheckVisibility(ListDirViewHolder holder, ImageFolder folderData) {
        if (folderData.isSelected()) {
            holder.chooserView.setVisibility(View.VISIBLE);
        } else {
            holder.chooserView.setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ImageFolder imageFolder);
    }

    static class ListDirViewHolder extends BaseRecyclerViewHolder {

        private TextView folderNameView;        //文件夹名字
        private TextView childCountView;        //文件夹文件数
        private ImageView firstImageView;       //缩略图
        private ImageView chooserView;        //文件夹是否被选中

        public ListDirViewHolder(View itemView) {
            super(itemView);
            folderNameView = (TextView) itemView.findViewById(R.id.tv_folderName);
            childCountView = (TextView) itemView.findViewById(R.id.tv_childCount);
            firstImageView = (ImageView) itemView.findViewById(R.id.iv_first_image);
            chooserView = (ImageView) itemView.findViewById(R.id.iv_chooser);
        }
    }

}
