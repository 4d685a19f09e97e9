/*
 * A danmaku cache stuffer whose drawStroke draws each line's text without its first four
 * characters, vertically centred within a square of side stuffWidth and shifted right by
 * stuffWidth.
 */
package com.garderex.peach.controller.album.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class CustomSpannedCacheStuffer extends SpannedCacheStuffer {
  /**
   * Used both as the height that the baseline is centred in and as the horizontal gap left of the
   * text.
   */
  private final int stuffWidth;
  private int verticalOffset;

  public CustomSpannedCacheStuffer(int width, int verticalOffset) {
    stuffWidth = width;
    this.verticalOffset = verticalOffset;
  }

  @Override
  public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint strokePaint) {
      // 获取内容（去掉前 4 个字符）
      String text = lineText != null ? lineText.substring(4, lineText.length()) : danmaku.text.toString().substring(4, danmaku.text.toString
              ().length());

      // 重新排列文本, 使之垂直居中
      Paint.FontMetricsInt fontMetricsInt = strokePaint.getFontMetricsInt();
      // Half the font height minus the descent, plus the configured offset; e.g. top -30, bottom
      // 8, offset 0 gives 38/2 - 8 = 11.
      int bottomOffset = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom +verticalOffset;
      int baseline;
      // With that example 8 is not greater than 30, so baseline is stuffWidth/2 + 11, e.g. 41 for
      // a stuffWidth of 60.
      if (fontMetricsInt.bottom > Math.abs(fontMetricsInt.top)) {
          baseline = stuffWidth / 2 - bottomOffset;
      } else {
          baseline = stuffWidth / 2 + bottomOffset;
      }
      strokePaint.setAntiAlias(true);

      // 描边宽度为 2.5
      strokePaint.setStrokeWidth(2.5f);
      // Text starts stuffWidth to the right of left, leaving that width free before it.
      canvas.drawText(text, stuffWidth + left, baseline, strokePaint);
  }

}
