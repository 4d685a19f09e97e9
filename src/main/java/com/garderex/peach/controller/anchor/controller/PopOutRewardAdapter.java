/*
 * Lists the choices in the reward popup: a fixed no-limit row followed by one row per ware.
 * Tapping a row marks its check image, posts the chosen threshold to both the text-image and the
 * audio live screens over EventBus, and dismisses the owning dialog. selectedCheckBox is shared
 * across rows, so only the last tapped check stays selected.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.BaseDialogFragment;
import com.garderex.peach.controller.live.fragment.CreateAudioLiveActivity;
import com.garderex.peach.controller.live.fragment.CreateTextImageLiveActivity;
import com.garderex.peach.model.Ware;

import java.util.List;

import de.greenrobot.event.EventBus;

public class PopOutRewardAdapter extends BaseRecyclerViewAdapter<Ware, PopOutRewardAdapter.ViewHolder> {

    /**
     * The dialog that owns this list; every row tap dismisses it.
     */
    final BaseDialogFragment dialog;

    public PopOutRewardAdapter(BaseDialogFragment fragment, List<Ware> datas){
        super(fragment.getContext(), datas);
        this.dialog = fragment;
    }

    @Override
    public void update(List<Ware> newDatas) {
        // A null item is inserted at index 0 so wares occupy positions 1 onward. For example, with
        // three wares the list holds four rows and position 2 shows the second ware.
        items.clear();
        //第一个总是不限
        add(null, 0);
        addList(newDatas, 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_out_reward, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The check image of the last tapped row, or null before any tap; it is cleared before the
     * next row is marked.
     */
    ImageView selectedCheckBox;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position){
        super.onBindViewHolder(holder, position);
        String wareName;
        String limitString;
        int threshold;
        // Position 0 has to be special-cased because its item is null. It gets threshold 0, while
        // the other rows use the ware's flower count.
        if(position == 0){
            wareName = getString(R.string.no_limit);
            limitString = getString(R.string.any_one_visible);
            threshold = 0;
        } else {
            Ware ware = getItem(position);
            wareName = ware.getName();
            threshold = ware.getFlower();
            limitString = getString(R.string.after_reward_visible);
        }
        ViewHelper.setTextView(holder.tvWareName, wareName, "");
        ViewHelper.setTextView(holder.tvLimit, limitString, "");

        final int finalThreshold = threshold;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedCheckBox != null){
                    selectedCheckBox.setSelected(false);
                }
                selectedCheckBox = holder.ivCkb;
                // Because the previous selection is cleared first, tapping the row that is already
                // selected clears it and the toggle sets it again. The tapped row therefore always
                // ends up selected.
                holder.ivCkb.setSelected(!holder.ivCkb.isSelected());
                //图文直播的可见设置
                EventBus.getDefault().post(new CreateTextImageLiveActivity.Event(finalThreshold));
                //音频直播的可见设置
                CreateAudioLiveActivity.Event audioEvent = new CreateAudioLiveActivity.Event(4);
                // The audio event takes its threshold through a field rather than through the
                // constructor.
                audioEvent.thredhold = finalThreshold;
                EventBus.getDefault().post(audioEvent);
                dialog.dismiss();
            }
        });
    }

    static class ViewHolder extends BaseRecyclerViewHolder {

        @Bind(R.id.tv_ware_name)
        TextView tvWareName;
        @Bind(R.id.tv_limit)
        TextView tvLimit;
        @Bind(R.id.iv_ckb)
        ImageView ivCkb;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Does what the anonymous row listener does, except that it posts the row index it was built
     * with as the threshold in both events.
     */
    static class RowClickListener implements View.OnClickListener {
        final   PopOutRewardAdapter adapter;
        final PopOutRewardAdapter.ViewHolder holder;
        final  int position;
        RowClickListener( PopOutRewardAdapter adapter,  PopOutRewardAdapter.ViewHolder holder,  int position){
            this.adapter = adapter;
            this.holder =  holder;
            this.position = position;

        }

        @Override public void onClick( View view) {
            if(adapter.selectedCheckBox != null){
                adapter. selectedCheckBox.setSelected(false);
            }
            adapter.selectedCheckBox = holder.ivCkb;
            holder.ivCkb.setSelected(!holder.ivCkb.isSelected());
            //图文直播的可见设置
            EventBus.getDefault().post(new CreateTextImageLiveActivity.Event(position));
            //音频直播的可见设置
            CreateAudioLiveActivity.Event audioEvent = new CreateAudioLiveActivity.Event(4);
            audioEvent.thredhold = position;
            EventBus.getDefault().post(audioEvent);
            adapter.dialog.dismiss();
        }
    }
}
