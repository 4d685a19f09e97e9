/*
 * Inflates the subclass's layout into this frame during construction; every constructor ends in
 * the three-argument one, so inflation happens exactly once.
 */
package com.dallelix.common.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dallelix.common.viewInterface.Progressable;

/**
 * A view that inflates its layout (getLayoutId, none when 0) into itself.
 *
 * @param <V> the root type of the inflated layout
 */
public abstract class BaseView<V extends View> extends FrameLayout implements Progressable {

    public BaseView(Context context) {
        this(context, null, 0);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before the subclass's own field initializers, so getLayoutId must return a value
        // that does not depend on subclass fields.
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
    }

    public abstract int getLayoutId();

    /**
     * Empty by default; subclasses that show a loading view override it.
     */
    public void changeLoadingView(boolean show) {
    }

    public View get(int id) {
        return findViewById(id);
    }
}
