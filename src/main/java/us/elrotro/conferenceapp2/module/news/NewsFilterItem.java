package us.elrotro.conferenceapp2.module.news;

/**
 * One source of the news filter: its type (the name), its display name (the label) and whether it is shown.
 */
public class NewsFilterItem {
    private String name;
    private String label;
    private boolean checked;

    public NewsFilterItem(String name, String label, boolean checked) {
        this.name = name;
        this.label = label;
        this.checked = checked;
    }

    public String getName() { return name; }

    public String getLabel() { return label; }

    public boolean isChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }
}
