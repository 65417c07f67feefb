/*
 * Holds one clone entry parsed from the record string: kind, index and time as text, plus whether
 * the matching package has a launch intent. The fields are public and also have plain getters and
 * setters.
 */
package model;

public class AppInstance {
    public String kind;
    public String index;
    public String time;
    public boolean installed;

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // This keeps Object's toString, so the text is the class name and hash code, not the field
        // values.
        return super.toString();
    }
}
