/*
 * Drives a hold-to-record screen: pressing the record image starts RecordHelper and a wave
 * animation, releasing ends the take, and sliding up cancels it. Touch and error paths stop
 * nothing directly; they set isTimeUp and isCanced on the WaveAnimControler, and the onTimeIsUp
 * callback registered in initWaveAnim is where recording stops and the take is discarded or sent.
 * While recording is true, two Handler loops poll the amplitude every 50 ms and restart the
 * animation every 2 s. The status labels are changed only by onEventMainThread, which handles
 * EventBus events.
 */
package com.garderex.peach.controller.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.utils.RecordHelper;
import com.garderex.peach.controller.live.manager.WaveAnimControler;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

/**
 * 录音界面。
 */
public class RecordAudioFragment extends BasePage {

	private final String tag = RecordAudioFragment.class.getSimpleName();

	WaveAnimControler waveAnimControler;

	@Bind(R.id.tv_counting)
	TextView tvCounting;

	@Bind(R.id.tv_notice)
	TextView tvNotice;

	Handler handler = new Handler();

	RecordHelper recordHelper;

	/**
	 * Distance in pixels, from ViewConfiguration, that an upward drag must cover between touch
	 * events to count as a cancel.
	 */
	int touchSlop;

	/**
	 * Y of the previous touch event in the record image's own coordinates; reset on each press.
	 */
	float lastTouchY;

	@Override
	public boolean onRegisterNormalEvent() {
		return true;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ButterKnife.bind(this, view);

		touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
		recordHelper = new RecordHelper();
		recordHelper.setOnStateChangedListener(new RecordHelper.OnStateChangedListener() {
			@Override
			public void onStateChanged(int newState) {
			}

			@Override
			public void onError(int error) {
				ToastHelper.sendMsg(getActivity(), "录音失败");
				// Ends the take as a cancel does, at the next tick of the countdown.
				waveAnimControler.isTimeUp = true;
				waveAnimControler.isCanced = true;
			}
		});

		SurfaceView sf = (SurfaceView) view.findViewById(R.id.sf_record_view);

		setupRecordButton(view);
		initWaveAnim(sf);

		return view;
	}

	/**
	 * Gates both polling loops in startRecording; clearing it makes each loop end at its next tick
	 * instead of rescheduling itself.
	 */
	boolean recording;

	private void setupRecordButton(View view) {
		// 按下开始录音，松手结束，上滑取消。
		ImageView ivRecord = (ImageView) view.findViewById(R.id.iv_record);
		ivRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					lastTouchY = event.getY();
					startRecording();
				} else if (action == MotionEvent.ACTION_UP) {
					// Release ends the take as a finish rather than a cancel, so onTimeIsUp will
					// send it.
					waveAnimControler.isTimeUp = true;
					waveAnimControler.isCanced = false;
				} else if (action == MotionEvent.ACTION_MOVE) {
					float height = event.getY();
					// Cancel only on an upward move of at least touchSlop since the previous MOVE
					// event (or the press); smaller jitter is ignored.
					if (lastTouchY - height >= touchSlop) {
						waveAnimControler.isTimeUp = true;
						waveAnimControler.isCanced = true;
					}
					lastTouchY = height;
				}
				// Consuming every event, DOWN included, is what makes the later MOVE and UP events
				// reach this listener.
				return true;
			}
		});
	}

	/**
	 * 真正开始录音。
	 */
	final void startRecording() {
		// Clearing isTimeUp first lets a new take run even after a previous release, cancel or
		// error left it set.
		waveAnimControler.isTimeUp = false;
		waveAnimControler.setAnimType(0);
		waveAnimControler.setTimeCount(2.0F);
		waveAnimControler.start();

		// Each polling loop below keeps running only until recording is cleared; those of an
		// earlier take that have not seen that yet end here.
		handler.removeCallbacksAndMessages(null);
		recordHelper.startRecording(".acc", getActivity());
		recording = true;

		// 录音期间每隔2秒重新启动一次动画。
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recording) {
					waveAnimControler.start(true);
					handler.postDelayed(this, 2000);
				}
			}
		}, 2000);

		// 每50ms获取到一个MaxAmplitude值，然后依次按幅度进行变化。
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (recording) {
					int am = recordHelper.getMaxAmplitude();
					// Scales the amplitude from 0..32767 onto 0..MAX_VALUE with integer division:
					// 32767 gives MAX_VALUE, and readings too small to reach 1 give 0 and are
					// skipped, so the wave keeps its last value.
					int n = am * WaveAnimControler.MAX_VALUE / 32767;
					if (n != 0) {
						waveAnimControler.setNewValue(n);
					}
					handler.postDelayed(this, 50);
				}
			}
		});
	}

	private void initWaveAnim(SurfaceView sf) {
		waveAnimControler = new WaveAnimControler(getActivity(), sf);
		waveAnimControler.setEventListener(new WaveAnimControler.OnAnimEventListener() {
			@Override
			public void onTimeIsUp() {
				if (waveAnimControler.getAnimType() == WaveAnimControler.ANIM_RECOGNIZE) {
					waveAnimControler.stop();
				} else if (waveAnimControler.getAnimType() == WaveAnimControler.ANIM_RECORD) {
					// A cancelled take resets the labels through event 1 and stops recording
					// without sending.
					if (waveAnimControler.isCanced) {
						// Clearing recording before stopping the recorder ends both polling loops
						// at their next tick.
						EventBus.getDefault().post(new CreateAudioLiveActivity.Event(CreateAudioLiveActivity.Event.TYPE_STOP));
						waveAnimControler.finish();
						recording = false;
						recordHelper.stop();
					} else {
						// A released take shows the creating notice, stops the recorder and then
						// sends the file path and sampled length that RecordHelper reports.
						EventBus.getDefault().post(new CreateAudioLiveActivity.Event(CreateAudioLiveActivity.Event.TYPE_FINISH));
						waveAnimControler.finish();
						recording = false;
						recordHelper.stop();
						sendAudio(recordHelper.getFilePath(), recordHelper.sampleLength());
					}
				} else if (waveAnimControler.getAnimType() == WaveAnimControler.ANIM_PLAY) {
					waveAnimControler.stop();
				}
			}
		});
	}

	/**
	 * 发布录音
	 */
	final void sendAudio(String filePath, float len) {
		// A length under 2, such as 1.5, is rejected; the STOP event puts both labels back to
		// their idle text.
		if (2 > len) {// 录音时间太短
			ToastHelper.sendMsg(getActivity(), "录音时间太短");
			EventBus.getDefault().post(new CreateAudioLiveActivity.Event(CreateAudioLiveActivity.Event.TYPE_STOP));
		} else {
			Logger.t(tag).i("sendAudio path:" + filePath + "    len:" + len);
			// The host must be CreateAudioLiveActivity, or this cast throws ClassCastException;
			// the length is truncated to int, so 3.7 becomes 3.
			CreateAudioLiveActivity activity = (CreateAudioLiveActivity) getActivity();
			activity.changeLoadingView(false);
			activity.updateAudioView(filePath, (int) len);

			String recordFilePath = ((CreateAudioLiveActivity) getActivity()).audioPath;
			// With neither this take's path nor the activity's audioPath set there is nothing to
			// publish and the activity closes; otherwise only this fragment is removed.
			if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(recordFilePath)) {
				ToastHelper.sendMsg(getActivity(), getActivity().getString(R.string.cancel_create_live));
				getActivity().finish();
			} else {
				getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			}
		}
	}

	/**
	 * 事件通知处理器
	 */
	public void onEventMainThread(CreateAudioLiveActivity.Event event) {
		// STOP and FINISH are posted from onTimeIsUp and sendAudio; COUNTING shows
		// event.secondCounter with an s suffix, so 5 gives 5s.
		switch (event.type) {
			case CreateAudioLiveActivity.Event.TYPE_COUNTING:// 秒数计数
				tvCounting.setText(CompatibilityHelper.format("%ds", event.secondCounter));
				break;
			case CreateAudioLiveActivity.Event.TYPE_STOP:
				tvNotice.setText("长按下方按钮");
				tvCounting.setText("0s");
				break;
			case CreateAudioLiveActivity.Event.TYPE_START:
				tvNotice.setText("上滑取消");
				break;
			case CreateAudioLiveActivity.Event.TYPE_FINISH:
				tvNotice.setText("正在创建录音，请耐心等候...");
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_record;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the recorder and its polling loops whenever the view is torn down.
		recording = false;
		handler.removeCallbacksAndMessages(null);
		recordHelper.stop();
		ButterKnife.unbind(this);
	}
}
