/*
 * Draws a pulsing-ring animation on a transparent SurfaceView and runs a recording timer. start()
 * resets the ring state and launches a drawing thread, and unless delay mode is on it also calls
 * startCountdown(). That method posts a start event on EventBus, then from the main thread posts
 * elapsed whole seconds every 100 ms until isTimeUp is set or the thread stops. setNewValue()
 * feeds microphone levels into the amplitude field, which the drawing thread samples into a
 * per-ring history. stop(), finish() and surfaceDestroyed() end the thread by clearing its running
 * flag, except that stop() in recognize mode only switches it to showing the converting text.
 */
package com.garderex.peach.controller.live.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.controller.live.fragment.CreateAudioLiveActivity;

import de.greenrobot.event.EventBus;

public class WaveAnimControler implements SurfaceHolder.Callback {

    /**麦克风中声音振幅的最大值*/
    public static final int MAX_VALUE = 127;

    /**
     * ANIM_PLAY selects the play icon and any other value the record icon. ANIM_RECOGNIZE makes
     * stop() keep drawing and makes setNewValue() ignore input once converting.
     */
    public static final int ANIM_RECORD = 0;
    public static final int ANIM_RECOGNIZE = 1;
    public static final int ANIM_PLAY = 2;

    public static final float MAX_RECORD_TIME = 2;//未设置timeCount时的初始显示时长，单位秒



    private final boolean isFrozen = false;

    /**
     * Alpha each ring starts with. It falls linearly toward 0 over one cycle.
     */
    private final int ampRange = 128;
    private final int ampMin = 0;
    /**内圈半径，单位dp*/
    private final int innerRadiusDp = 44;
    /**外圈半径，单位dp*/
    private final int outerRadiusDp = 160;
    /**同时显示的圆环个数*/
    private final int ringCount = 5;
    /**不同圆圈之间动画的时间差，单位帧*/
    private final int stepSize = 4;
    /**所有圆环扩散至外环所的时间，单位帧*/
    private final int cycleLength = ringCount * stepSize;

    /**
     * Pixel radius of the opaque centre disk and of the square touch area. Rings start growing
     * from this radius.
     */
    int innerRadius;
    private int outerRadius;
    /**
     * Pending target radius in pixels for the next ring. It is zeroed each time the drawing thread
     * samples it.
     */
    private int amplitude = 0;
    /**
     * Current frame within the cycle, 0 to cycleLength-1. It is shared by all rings, each offset
     * by index*stepSize.
     */
    private int frameIndex = 0;
    /**
     * One sampled target radius per ring. Slot i is written when frameIndex equals i*stepSize.
     */
    private int[] amplitudeHistory = new int[ringCount];

    public boolean isCanced;//是否被取消
    /**
     * Set from outside this class. The countdown checks it on each tick, and once it is true it
     * fires onTimeIsUp and stops ticking.
     */
    public boolean isTimeUp;//时间是否达到


    private int animType = ANIM_RECORD;
    private String startDelayText;
    /**
     * While true, the centre shows startDelayText instead of the seconds. startCountdown() clears
     * it.
     */
    private boolean startDelayMode = false;


    public static interface OnAnimEventListener {
        public void onTimeIsUp();
    }

    OnAnimEventListener eventListener;
    public void setEventListener(OnAnimEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public static interface OnCenterBtnClickListener {
        public void onclick();
    }

    OnCenterBtnClickListener centerClickListener;


    private SurfaceHolder holder;
    MyThread thread;
    SurfaceView surfaceView;
    Context context;


    private void initRadii() {
        innerRadius = dpToPx(innerRadiusDp);
        outerRadius = dpToPx(outerRadiusDp);
    }

    /**
     * Rounds to the nearest pixel. For example, 44dp at density 1.5 gives 66 + 0.5, which becomes
     * 66, and 160dp at density 2.75 gives 440.
     */
    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public int getAnimType() {
        return this.animType;
    }

    public boolean isSpeechRecognize() {
        return this.animType == ANIM_RECOGNIZE;
    }

    public void setStartDelayText(String text) {
        this.startDelayText = text;
    }

    /**
     * Radii are converted to pixels here, so they follow the density of the given context. The
     * touch listener reports taps on the centre button.
     */
    public WaveAnimControler(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;

        initRadii();
        this.surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int width = surfaceView.getWidth();
                int height = surfaceView.getHeight();
                float x = event.getX();
                float y = event.getY();

                boolean isTouched = false;
                // This is the square bounding the centre disk, so taps in its corners outside the
                // circle also count.
                RectF centerBtnRect = new RectF(width / 2 - innerRadius, height / 2 - innerRadius,
                        width / 2 + innerRadius, height / 2 + innerRadius);

                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (centerBtnRect.contains(x, y)) {
                        isTouched = true;
                        if (centerClickListener != null) {
                            centerClickListener.onclick();
                        }
                    }
                }

                // Returning true only for a press inside the square consumes that gesture. Every
                // other touch is passed on.
                return isTouched;
            }
        });
    }


    /**启动动画,执行一次startCountdown*/
    public void start() {
        start(false);
    }

    /**
     * Calling this again while running stops the previous thread and starts a fresh one. The first
     * ring sample is the full outer radius.
     */
    public void start(boolean isDelayMode) {
        this.startDelayMode = isDelayMode;
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        amplitude = outerRadius;
        frameIndex = 0;
        amplitudeHistory = new int[ringCount];

        // The old thread exits at its next loop check rather than at once.
        if (thread != null) {
            thread.running = false;
        }
        thread = new MyThread(holder);
        thread.running = true;
        thread.start();

        if(!isDelayMode) {
            startCountdown();
        }
    }

    /**
     * Initial seconds shown before the first timer tick. 0 means MAX_RECORD_TIME is used instead.
     */
    private float timeCount = 0;
    float elapsedSeconds;

    public void setTimeCount(float time){
        this.timeCount = time;
    }

    /**
     * The Handler is bound to the calling thread, so this must run on a thread with a Looper,
     * normally the main thread.
     */
    public void startCountdown() {
        startDelayMode = false;
        startDelayText = null;
        // For example, with timeCount 0 the centre shows "2" until the first tick replaces it.
        elapsedSeconds = timeCount == 0 ? MAX_RECORD_TIME : timeCount;
        startTime=0;
        final Handler handler = new Handler();

        // startTime was zeroed just above, so this always stamps the current time as the start.
        if(startTime==0l){
            startTime=System.currentTimeMillis();
        }
        EventBus.getDefault().post(new CreateAudioLiveActivity.Event(CreateAudioLiveActivity.Event.TYPE_START));
        //每100毫秒发送一次已经录制的时长
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long currentTime=System.currentTimeMillis();
                elapsedSeconds=(currentTime-startTime) / 1000f;
                EventBus.getDefault().post(new CreateAudioLiveActivity.Event((int) elapsedSeconds, CreateAudioLiveActivity.Event.TYPE_COUNTING));

                // After isTimeUp is seen, no further tick is scheduled. The toast appears only if
                // 60 or more seconds have passed.
                if(isTimeUp){
                    if(elapsedSeconds>=60){
                        ToastHelper.sendMsg(context, "最长可以录制60s");
                    }
                    if(eventListener!=null){
                        eventListener.onTimeIsUp();
                    }
                }else if(thread.running) {
                    handler.postDelayed(this, 100);
                }

            }
        }, 1000);

    }
    long startTime;
    /**
     * Checks that more than one second has passed since startCountdown() set startTime.
     */
    public boolean isTimeEnough(){
        return System.currentTimeMillis()-startTime>1000;
    }

    /**停止动画*/
    public void stop() {
        if (thread != null) {
            // In recognize mode, rendering continues with the converting text and frozen input. In
            // other modes, the thread ends.
            if (isSpeechRecognize()) {
                thread.converting = true;
            } else {
                thread.running = false;
            }
        }

        startDelayMode = false;
        startDelayText = null;
    }

    /**
     * Unlike stop(), this always ends the drawing thread, whatever the animation type.
     */
    public void finish() {
        if (thread != null) {
            thread.running = false;
        }

        startDelayMode = false;
        startDelayText = null;
    }


    public boolean isRunning() {
        return thread == null ? false : thread.running;
    }

    /**
     * Maps 0..127 linearly onto innerRadius..outerRadius. With radii of 88 and 320 px, a value of
     * 64 gives 88 + 64*232/127 = 88 + 116 = 204, and any value above 127 is capped to give 320.
     */
    public void setNewValue(int value) {
        // Because of short-circuiting, thread is only read in recognize mode.
        if (!(isSpeechRecognize() && thread.converting)) {
            if (value > MAX_VALUE) {
                value = MAX_VALUE;
            }
            amplitude = innerRadius + value * (outerRadius - innerRadius) / (MAX_VALUE);
        }
    }



    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Stops drawing so the thread no longer locks a canvas on a surface that is gone.
        if (thread != null) {
            thread.running = false;
        }
    }

    /**
     * Render loop. It holds the running and converting flags that the outer methods set and the
     * icon bitmaps it decodes.
     */
    class MyThread extends Thread {
        public boolean running = false;
        public boolean converting = false;

        private SurfaceHolder holder;
        int counter = 0;



        public MyThread(SurfaceHolder surfaceHolder) {
            this.holder = surfaceHolder;
        }

        private void reset() {

        }



        public void run() {
            while (running) {
                try {
                    try {
                        synchronized (holder) {
                            // lockCanvas returns null while the surface is not ready. The loop
                            // then retries after 5 ms instead of drawing.
                            Canvas canvas = holder.lockCanvas();
                            if (canvas != null) {
                                drawFrame(canvas);
                                holder.unlockCanvasAndPost(canvas);
                                // A 30 ms pause plus draw time sets the frame rate, and with it
                                // the ring speed.
                                Thread.sleep(30);
                            } else {
                                Thread.sleep(5);
                            }
                        }
                    } catch (Exception e) {
                        // An exception in one frame is printed and the loop continues with the
                        // next frame.
                        e.printStackTrace();
                    }
                } finally {
                }
            }



            // Icons are released only after the loop ends. drawIcon decodes them again if they are
            // needed later.
            if (recordIcon != null && !recordIcon.isRecycled()) {
                recordIcon.recycle();
                recordIcon = null;
            }
            if (playIcon != null && !playIcon.isRecycled()) {
                playIcon.recycle();
                playIcon = null;
            }
        }

        int ringRadius, ringAlpha;
        Bitmap recordIcon;
        Bitmap playIcon;

        /**
         * Order matters here. The canvas is cleared first, the rings are drawn before the opaque
         * centre disk, and the icon and text go on top.
         */
        private void drawFrame(Canvas canvas) {
            int x = canvas.getWidth();
            int y = canvas.getHeight();
            Color.argb(0xFF, 0xF8, 0x80, 0x80);
            Paint paint = new Paint();
            paint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
            // CLEAR mode wipes every pixel to transparent, so the colour set above has no effect.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);

            Paint colorPaint = new Paint();

            recordSample();
            for (int i = 0; i < ringCount; i++) {
                updateRing(i);
                int alpha = Color.argb(ringAlpha, 0xF8, 0x80, 0x80);
                colorPaint.setColor(alpha);
                canvas.drawCircle(x / 2, y / 2, ringRadius, colorPaint);
            }

            colorPaint.setAntiAlias(true);
            colorPaint.setColor(Color.argb(0xFF, 0xF8, 0x80, 0x80));
            // This disk hides any ring whose radius is smaller than innerRadius.
            canvas.drawCircle(x / 2, y / 2, innerRadius, colorPaint);


            drawIcon(canvas);
            if (startDelayMode) {
                if (startDelayText != null) {
                    drawText(canvas, startDelayText);
                }
            } else {
                if (converting) {
                    String text = context.getResources().getString(R.string.converting);
                    drawText(canvas, text);
                } else {
                    drawText(canvas, ""+(int)elapsedSeconds);
                }
            }


            // Wraps after cycleLength (20) frames, so sample slots and ring phases repeat.
            frameIndex++;
            if (frameIndex >= cycleLength) {
                frameIndex = 0;
            }
        }


        /**
         * Decodes the chosen icon on first use, or again after it was recycled, then keeps it for
         * later frames.
         */
        private void drawIcon(Canvas canvas) {
            Bitmap icon;
            if (animType == ANIM_PLAY) {
                if (playIcon == null || playIcon.isRecycled()) {
                    playIcon = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.record_anim_icon_play);
                }
                icon = playIcon;
            } else {
                if (recordIcon == null || recordIcon.isRecycled()) {
                    recordIcon = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.record_anim_icon_rec);
                }
                icon = recordIcon;
            }

            drawBitmapCentered(canvas, icon);
        }

        private void drawBitmapCentered(Canvas canvas, Bitmap bitmap) {
            int x = canvas.getWidth();
            int y = canvas.getHeight();

            Paint paint = new Paint();
            // Half of the space left over on each axis centres the bitmap.
            int deltaX = x - bitmap.getWidth();
            int deltaY = y - bitmap.getHeight();
            canvas.drawBitmap(bitmap, deltaX / 2, deltaY / 2, paint);
        }


        public void drawText(Canvas canvas, String content) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            Rect rect = new Rect(0, 0, width, height);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(3f);
            paint.setTextSize(30f);
            paint.setColor(Color.WHITE);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

            // Centres the text box vertically in the canvas, then moves it 20dp down, below the
            // centre.
            int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top + dpToPx(20);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(content, rect.centerX(), baseline, paint);
        }


        /**
         * Samples only on frames 0, 4, 8, 12 and 16, storing into slots 0 to 4. At that same frame
         * the matching ring's phase is 0, so it restarts from innerRadius with its new target.
         */
        private void recordSample() {
            if (frameIndex % stepSize == 0) {
                amplitudeHistory[frameIndex / stepSize] = amplitude;
                // If no value arrives before the next sample, that slot holds 0. Its ring then
                // shrinks inward under the centre disk and is not seen.
                amplitude = 0;
                reset();
            }
        }

        /**
         * Phase of ring index, wrapped into 0..cycleLength-1. For example, with frameIndex 6 and
         * index 2: 6 - 8 = -2, plus 20 gives 18.
         */
        private void updateRing(int index) {
            int currentFrame = frameIndex - index * stepSize;
            if (currentFrame < 0) {
                currentFrame += cycleLength;
            }

            // Grows linearly from innerRadius toward the sampled radius. At phase 18 with a sample
            // of 320 and an innerRadius of 88, the radius is 88 + 232*18/20 = 296.
            ringRadius = innerRadius
                    + (amplitudeHistory[index] - innerRadius) * currentFrame / cycleLength;
            // At phase 18 the alpha is 128 - 2304/20 = 128 - 115 = 13, so rings fade as they
            // widen.
            ringAlpha = ampRange - (currentFrame * ampRange / cycleLength);
        }
    };
}
