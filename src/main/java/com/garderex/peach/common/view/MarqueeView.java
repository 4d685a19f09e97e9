package com.garderex.peach.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garderex.peach.R;
import com.garderex.peach.common.utils.MarqueeStringHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;
import com.garderex.peach.model.Ware;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scrolling banner that shows a generated VIP message every 30 to 90 seconds, after a first delay
 * of 5 to 35 seconds.
 */
public class MarqueeView extends ScrollTextView {
    Timer timer;
    List<String> vipNames = new ArrayList<>();
    List<Float> vipPrices = new ArrayList<>();
    private boolean firstRun = true;
    private long delay;
    private Paint colorPaint = new Paint();
    private boolean outlineEnabled = true;
    String lastNickname = "";//记录上一次的昵称，保证两次生成的字符不同
    private final Handler uiHandler = new Handler();

    public MarqueeView(Context context) {
        this(context,null,0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The VIP lists are loaded only once. Later calls just resume scrolling because the lists are
     * already filled.
     */
    public void start() {
        if (vipNames.size() == 0) {
            fetchVipWares(false);
        }else {
            resumeScroll();
        }
    }

    /**
     * Any pending timer is cancelled first, so this view has at most one task waiting. The cycle
     * continues only when a new nickname is actually shown.
     */
    final void scheduleNext() {
        cancelTimer();

        if (firstRun) {
            firstRun = false;
            // The first delay falls in [5 s, 35 s). For example, Math.random() = 0.5 gives 5000 +
            // 15000 = 20000 ms.
            delay = 5000 + (long)(30000*Math.random());
        }else {
            delay = getMarqueeViewInterval();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                User.liar(new Callback<String>() {
                    @Override
                    public void success(String liarNickname) {
                        showLiarNickname(liarNickname);
                    }

                    @Override
                    public void failure(int statusCode, String error) {
                        Logger.d("get liar nickname fail");
                    }

                    public void showLiarNickname(String liarNickname) {
                        Logger.d("get liar nickname success");
                        // A repeated nickname shows nothing and does not reschedule. A failed
                        // request does not reschedule either.
                        if (!lastNickname.equals(liarNickname)) {
                            lastNickname = liarNickname;
                            // timer is null after cancelTimer has run, and then the cycle ends
                            // here.
                            if (timer != null){
                                int randomNum = (int)(Math.random()*(vipNames.size()-1));
                                SpannableStringBuilder resultMessage =  MarqueeStringHelper.formateVIPMarqueeString(getContext(), liarNickname, vipNames.get(randomNum));
                                notifyFloatingView(resultMessage);
                                scheduleNext();
                            }
                        }
                    }

                });
            }
        }, delay);
    }

    /**
     * The server is tried at most twice. The first failure refetches with refetchOnFailure true;
     * the second loads the bundled arrays and starts the schedule with them.
     */
    final void fetchVipWares(final boolean refetchOnFailure) {
        Ware.fetch("vip", new Callback<List<Ware>>() {
            @Override
            public void success(List<Ware> wares) {
                onWaresLoaded(wares);
            }

            @Override
            public void failure(int statusCode, String error) {
                if (!refetchOnFailure) {
                    fetchVipWares(true);
                }else {
                    loadVipResources();
                    scheduleNext();
                }
            }

            public void onWaresLoaded(List<Ware> wares) {
                // An empty server list falls back to the local arrays. Both paths then start the
                // schedule.
                if (wares.size() > 0) {
                    for (Ware ware:wares) {
                        vipNames.add(ware.getName());
                        vipPrices.add(Float.valueOf(ware.getMoney()));
                    }
                }else {
                    // 没有网络数据时读取本地资源
                    loadVipResources();
                }

                scheduleNext();
            }
        }, refetchOnFailure);
    }

    /**
     * Name i is paired with price i, so VIP_price_array needs at least as many entries as
     * VIP_array. The lists are appended to, so a second call duplicates entries.
     */
    final void loadVipResources() {
        String[] VIPNames = getResources().getStringArray(R.array.VIP_array);
        int[] VIPPrices = getResources().getIntArray(R.array.VIP_price_array);
        for (int i=0;i<VIPNames.length;i++) {
            vipNames.add(VIPNames[i]);
            vipPrices.add((float)VIPPrices[i]);
        }
    }

    public long getMarqueeViewInterval() {
        return 30000 + (long)(60000*Math.random());//弹幕时间间隔[30秒~90秒)
    }



    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The view is gone with its page: the timer and its thread end, and the cycle with them.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Timer callbacks arrive on a background thread, so the text update is posted to the main
     * thread. The view's context must be an Activity for the cast.
     */
    public void notifyFloatingView(final SpannableStringBuilder message) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setText(message);
                        startScroll();
                    }
                });
            }
        });
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn twice: first a white 2.5 px stroke as an outline, then the danmaku_red
        // fill on top of it.
        if(outlineEnabled) {
            getPaint().getColor();
            // The colour is written straight into TextView's mCurTextColor, because setTextColor
            // would request another redraw from inside onDraw.
            setTextColorUseReflection(0xFFFFFFFF);
            getPaint().setAntiAlias(true);
            getPaint().setStrokeWidth(2.5f);
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setShadowLayer(1, 0, 0, 0);
            super.onDraw(canvas);

            getPaint().setStrokeWidth(0);

            setTextColorUseReflection(getResources().getColor(R.color.danmaku_red));
            getPaint().setShadowLayer(0, 0, 0, 0);
            getPaint().setStyle(Paint.Style.FILL);
        }

        super.onDraw(canvas);
    }

    /**
     * If the field cannot be found or set, the stack trace is printed and drawing continues with
     * the current colour.
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        colorPaint.setColor(color);
    }
}
