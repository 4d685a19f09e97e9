/*
 * A popup listing image folders in a vertical RecyclerView, built from the al_list_dir layout and
 * the folder list handed to the base class. initViews wires a ListDirAdapter whose click callback
 * forwards the chosen folder to OnImageDirSelected and then dismisses the popup. Showing it as a
 * drop-down redraws every row, so the check marks follow the folders' current selected flags.
 */
package com.dallelix.albummodule.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dallelix.albummodule.R;
import com.dallelix.albummodule.controller.ListDirAdapter;
import com.dallelix.albummodule.model.ImageFolder;
import com.dallelix.common.view.popupwindow.BasePopupWindowForListView;

import java.util.List;

/**
 * 相册目录弹窗, 使用RecyclerView展示图片目录列表.
 */

public class ListDirPopupWindow extends BasePopupWindowForListView<ImageFolder> {

    private RecyclerView recyclerView;
    private ListDirAdapter adapter;

    OnImageDirSelected dirSelectedListener;

    public ListDirPopupWindow(Context context, int width, int height,
                              List dirs, Object... args) {
        super(LayoutInflater.from(context).inflate(R.layout.al_list_dir, null),
                width, height, true, dirs);
    }


    @Override
    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.id_list_dir);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new ListDirAdapter(context, mDatas, new ListDirAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageFolder imageFolder) {
                // Without a listener, a click neither forwards nor dismisses; the adapter still
                // moves the selection and the popup stays open.
                if (null != dirSelectedListener) {
                    dirSelectedListener.selected(imageFolder);
                    dismiss();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    public interface OnImageDirSelected {
        void selected(ImageFolder floder);
    }

    public void setOnImageDirSelected(OnImageDirSelected selected) {
        this.dirSelectedListener = selected;
    }

    @Override
    public void showAsDropDown(View view) {
        super.showAsDropDown(view);
        // Rebinds all rows after showing, so flags changed while the popup was hidden are
        // reflected.
        adapter.notifyDataSetChanged();
    }


}
