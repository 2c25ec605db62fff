/*
 * Shows each notification thematic as a switch and reports every toggle to the registered Listener
 * with that thematic's label. refresh replaces the items. Holders rebind the switch state without
 * notifying the listener.
 */
package com.lorvoro.lib.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorvoro.lib.R;
import com.lorvoro.lib.objects.NotificationThematic;

import java.util.List;

/**
 * adapt notification thematics into notification menu
 */
public class NotificationThematicsAdapter extends RecyclerArrayAdapter<NotificationThematic> {

    private Listener listener;

    public interface Listener {
        void thematicCheck(String label, boolean isOn);
    }

    public void refresh(List<NotificationThematic> items) {
        clear();
        addAll(items);
    }

    /**
     * The listener may stay null; toggles are then ignored.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public NotificationThematicsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationHolder(parent);
    }

    private class NotificationHolder extends BaseViewHolder<NotificationThematic> {

        private SwitchMaterial thematic;

        NotificationHolder(ViewGroup parent) {
            super(parent, R.layout.line_notification_thematic);
            thematic = itemView.findViewById(R.id.thematic);
        }

        @Override
        public void setData(final NotificationThematic elem) {
            if (elem == null) return;

            thematic.setText(elem.getLabel());
            // The old listener is removed before setChecked, so restoring a recycled row's state
            // doesn't report a change for the previous thematic.
            thematic.setOnCheckedChangeListener(null);
            thematic.setChecked(elem.isActive());

            // The new listener captures this row's element, so reports carry the label currently
            // shown.
            thematic.setOnCheckedChangeListener((buttonView, checked) -> {
                if (listener != null) {
                    listener.thematicCheck(elem.getLabel(), checked);
                }
            });
        }
    }
}
