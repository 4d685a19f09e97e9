package com.dallelix.albummodule.controller;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallelix.albummodule.R;
import com.dallelix.albummodule.model.ImageElement;
import com.dallelix.albummodule.model.ImageFolder;
import com.dallelix.albummodule.view.ListDirPopupWindow;
import com.dallelix.albummodule.view.PhotoCheckbox;
import com.dallelix.common.utils.CameraDialogHelper;
import com.dallelix.common.utils.CameraUtils;
import com.dallelix.common.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择器: a grid of the chosen folder's images (the first cell opens the camera), check boxes
 * that keep the selection in SelectedImageManager up to the max count, a folder chooser popup, and
 * back / preview / next buttons reported to the AlbumCallback.
 */
public class AlbumModule extends FrameLayout implements GalleryQuery.OnFinishQuery {

    /**
     * Request code of the camera started from the first grid cell.
     */
    public static final int REQUEST_CAMERA = 0;

    public interface AlbumCallback {
        void onBack();

        void onNext(List<ImageElement> selectedImageList);

        void onPreview(List<ImageElement> selectedImageList);
    }

    private int maxSelectCount = 9;
    private AlbumCallback albumCallback;

    final RecyclerView gridView;
    final TextView folderView;
    final TextView previewView;
    final TextView nextView;
    final View topBar;
    final PhotoGridAdapter adapter;

    List<ImageFolder> imageFolders = new ArrayList<>();
    ImageFolder currentFolder;
    ListDirPopupWindow listDirPopupWindow;

    public AlbumModule(Context context) {
        this(context, null);
    }

    public AlbumModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.al_album_module, this, true);
        topBar = findViewById(R.id.al_top_bar);
        folderView = (TextView) findViewById(R.id.al_tv_folder);
        previewView = (TextView) findViewById(R.id.al_tv_preview);
        nextView = (TextView) findViewById(R.id.al_tv_next);
        gridView = (RecyclerView) findViewById(R.id.al_grid);

        adapter = new PhotoGridAdapter();
        gridView.setLayoutManager(new GridLayoutManager(context, 3));
        gridView.setAdapter(adapter);

        findViewById(R.id.al_tv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumCallback != null) albumCallback.onBack();
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumCallback != null) albumCallback.onNext(getSelected());
            }
        });
        previewView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumCallback != null) albumCallback.onPreview(getSelected());
            }
        });
        folderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listDirPopupWindow != null) {
                    listDirPopupWindow.showAsDropDown(topBar);
                }
            }
        });
        updateSelectedCount();

        if (!isInEditMode()) {
            GalleryQuery galleryQuery = new GalleryQuery(context);
            galleryQuery.registerQueryListener(this);
            galleryQuery.startQuery();
        }
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        updateSelectedCount();
    }

    public void setAlbumListener(AlbumCallback albumCallback) {
        this.albumCallback = albumCallback;
    }

    final List<ImageElement> getSelected() {
        return new ArrayList<>(SelectedImageManager.getInstance().getCurrentSelected());
    }

    @Override
    public void updateOnMainThread(GalleryQuery.QueryResult result) {
        imageFolders = result.imageFolders;
        showFolder(result.getSelectedFolder());

        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
        listDirPopupWindow = new ListDirPopupWindow(getContext(), ViewGroup.LayoutParams.MATCH_PARENT,
                height, imageFolders);
        listDirPopupWindow.setOnImageDirSelected(new ListDirPopupWindow.OnImageDirSelected() {
            @Override
            public void selected(ImageFolder folder) {
                showFolder(folder);
            }
        });
    }

    final void showFolder(ImageFolder folder) {
        currentFolder = folder;
        folderView.setText(folder.getFolderName() == null
                ? getContext().getString(R.string.al_album) : folder.getFolderName());
        adapter.notifyDataSetChanged();
        gridView.scrollToPosition(0);
    }

    final void updateSelectedCount() {
        int count = SelectedImageManager.getInstance().getCurrentSelected().size();
        nextView.setText(getContext().getString(R.string.al_next, count, maxSelectCount));
        previewView.setText(getContext().getString(R.string.al_preview, count));
    }

    final void toggle(ImageElement image, PhotoCheckbox checkbox) {
        boolean select = !image.isSelected();
        if (select && SelectedImageManager.getInstance().getCurrentSelected().size() >= maxSelectCount) {
            ToastHelper.sendMsg(getContext(), getContext().getString(R.string.al_max_select_hint, maxSelectCount));
            return;
        }
        image.select(select);
        checkbox.select(select);
        SelectedImageManager.getInstance().addOrRemoveImage(select, image);
        updateSelectedCount();
    }

    final void openCamera() {
        File file = new File(CameraDialogHelper.getSrcPhotoAbsolutePath(getContext()));
        CameraUtils.sendCameraIntent((Activity) getContext(), file, REQUEST_CAMERA);
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView photoView;
        final PhotoCheckbox checkbox;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.al_iv_photo);
            checkbox = (PhotoCheckbox) itemView.findViewById(R.id.al_cb_photo);
        }
    }

    /**
     * Position 0 is the camera cell; position i shows image i - 1 of the current folder.
     */
    class PhotoGridAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        static final int TYPE_CAMERA = 0;
        static final int TYPE_PHOTO = 1;

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    viewType == TYPE_CAMERA ? R.layout.al_grid_item_camera : R.layout.al_grid_item_photo,
                    parent, false);
            itemView.getLayoutParams().height = parent.getResources().getDisplayMetrics().widthPixels / 3;
            return new PhotoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, int position) {
            if (position == 0) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            final ImageElement image = currentFolder.getImageList().get(position - 1);
            Glide.with(getContext())
                    .load(image.getPath())
                    .centerCrop()
                    .placeholder(R.drawable.al_ic_default_photo)
                    .into(holder.photoView);
            holder.checkbox.select(image.isSelected());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(image, holder.checkbox);
                }
            });
        }

        @Override
        public int getItemCount() {
            return 1 + (currentFolder == null ? 0 : currentFolder.getImageList().size());
        }
    }
}
