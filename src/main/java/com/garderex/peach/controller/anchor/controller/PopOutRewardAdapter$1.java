package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import com.garderex.peach.controller.live.fragment.CreateAudioLiveActivity;
import com.garderex.peach.controller.live.fragment.CreateTextImageLiveActivity;

import de.greenrobot.event.EventBus;

/**
 * Row click listener that holds the adapter position from bind time. That position is the value
 * posted to both events.
 */
class PopOutRewardAdapter$1 implements View.OnClickListener {
  final   PopOutRewardAdapter adapter;
  final PopOutRewardAdapter.ViewHolder holder;
  final  int position;
  PopOutRewardAdapter$1( PopOutRewardAdapter adapter,  PopOutRewardAdapter.ViewHolder holder,  int position){
    this.adapter = adapter;
    this.holder =  holder;
  this.position = position;

  }

  @Override public void onClick( View view) {
    // Clearing the previous checkbox first means that re-clicking the same row ends selected.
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
    // The dialog closes after both events are posted.
    adapter.dialog.dismiss();
  }
}
