/*
 * Builds the one marquee line that announces a VIP purchase as a styled SpannableStringBuilder,
 * with fixed Chinese wording around two highlighted parts.
 */
package com.garderex.peach.common.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.garderex.peach.R;

/**
 * Builds the texts of the floating marquee.
 */
public class MarqueeStringHelper {

    /**
     * "恭喜 昵称 成功开通了 会员名！", with the nickname and the VIP name in the accent colour. An
     * empty nickname reads "神秘用户", an empty VIP name "会员".
     */
    public static SpannableStringBuilder formateVIPMarqueeString(Context context, String nickname, String vipName) {
        String name = TextUtils.isEmpty(nickname) ? "神秘用户" : nickname;
        String vip = TextUtils.isEmpty(vipName) ? "会员" : vipName;
        int highlight = ContextCompat.getColor(context, R.color.colorAccent);

        SpannableStringBuilder builder = new SpannableStringBuilder("恭喜 ");
        appendColored(builder, name, highlight);
        builder.append(" 成功开通了 ");
        appendColored(builder, vip, highlight);
        builder.append("！");
        return builder;
    }

    private static void appendColored(SpannableStringBuilder builder, String text, int color) {
        // start is read before the append, so the span covers exactly the appended text: after "恭喜
        // " (3 chars), a nickname "ab" is spanned from 3 to 5.
        int start = builder.length();
        builder.append(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto plain text appended right
        // after it.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
