package us.elrotro.conferenceapp2.module.venues;

/**
 * One category of the venues filter: its name, color, icon type and whether it is shown.
 */
public class VenueCategoryItem {
    private String name;
    private String color;
    private String type;
    private boolean checked;

    public VenueCategoryItem(String name, String color, String type, boolean checked) {
        this.name = name;
        this.color = color;
        this.type = type;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
