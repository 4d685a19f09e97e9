/*
 * A dialog fragment that shows a fixed layout through BaseDialogFragment and closes when its root
 * view is tapped. showDialog opens it with the class's simple name as the fragment tag.
 */
package com.garderex.peach.controller.album.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderex.peach.R;
import com.garderex.peach.common.view.BaseDialogFragment;

public class TaskNotifyDialog extends BaseDialogFragment {

    private static final String TAG = TaskNotifyDialog.class.getSimpleName();

    /**
     * Each call creates a new instance; the tag alone does not stop a second copy from being
     * shown.
     */
    public static void showDialog(AppCompatActivity activity) {
        new TaskNotifyDialog().show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_notify;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The root's click listener fires only for taps that no child view consumes first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }
}
