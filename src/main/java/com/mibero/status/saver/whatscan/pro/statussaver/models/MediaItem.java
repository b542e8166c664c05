package com.mibero.status.saver.whatscan.pro.statussaver.models;

/**
 * One status file. The adapters mark it "checked" and the fragments read it as "selected": both
 * names are the same flag.
 */
public class MediaItem {
    private String path, name;
    private boolean checked;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }
}
