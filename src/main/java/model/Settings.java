/*
 * Plain holder of five text values. Each starts as an empty string, so a getter returns null only
 * after a setter has been given null.
 */
package model;

public class Settings {
    private String name = "";
    private String path = "";
    private String label = "";
    private String url = "";
    private String tag = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
