package us.elrotro.conferenceapp2.mother;

/**
 * A heading in the list of conferences.
 */
public class SectionObject {

    private String name;

    public SectionObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
