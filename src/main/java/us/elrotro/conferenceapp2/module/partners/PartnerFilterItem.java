package us.elrotro.conferenceapp2.module.partners;

/**
 * One category of the partners filter: its name, color and whether it is shown.
 */
public class PartnerFilterItem {
    private String name;
    private String color;
    private boolean checked;

    public PartnerFilterItem(String name, String color, boolean checked) {
        this.name = name;
        this.color = color;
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
