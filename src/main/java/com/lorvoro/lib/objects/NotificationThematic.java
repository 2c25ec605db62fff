/*
 * Holds a label and an active flag, both fixed at construction and only readable through getters.
 */
package com.lorvoro.lib.objects;

public class NotificationThematic {
    private final boolean isActive;
    private final String label;

    /**
     * Takes the label first, then the flag.
     */
    public NotificationThematic ( String label, boolean isActive) {
        this.label= label;
        this.isActive = isActive;
    }

    public boolean isActive () {
        return isActive;
    }

    public String getLabel() {
        return label;
    }
}
