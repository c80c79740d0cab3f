package com.evretro.mobile.presentation.widget.actiondialog;

/**
 * One choice in an action dialog: its id, the title shown, and whether it is the chosen one.
 */
public class ActionItem {

    private final int actionId;
    private final String title;
    public boolean selected;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
