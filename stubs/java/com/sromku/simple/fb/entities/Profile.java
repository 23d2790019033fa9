// Stand-in for simple-fb's Profile: a Facebook user's properties, by their Graph API names.
package com.sromku.simple.fb.entities;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Profile {

    private final Map<String, Object> values;

    /** The values by property name (Properties' constants, and "name"); WORK holds a List of Work. */
    public Profile(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    /** This profile with only the given properties. */
    public Profile only(Properties properties) {
        Map<String, Object> kept = new HashMap<>();
        for (String name : properties.names) {
            if (values.containsKey(name)) {
                kept.put(name, values.get(name));
            }
        }
        return new Profile(kept);
    }

    public String getId() {
        return (String) values.get(Properties.ID);
    }

    public String getName() {
        return (String) values.get("name");
    }

    public String getFirstName() {
        return (String) values.get(Properties.FIRST_NAME);
    }

    public String getLastName() {
        return (String) values.get(Properties.LAST_NAME);
    }

    public String getEmail() {
        return (String) values.get(Properties.EMAIL);
    }

    public String getLink() {
        return (String) values.get(Properties.LINK);
    }

    @SuppressWarnings("unchecked")
    public List<Work> getWork() {
        return (List<Work>) values.get(Properties.WORK);
    }

    public static class Properties {

        public static final String ID = "id";
        public static final String FIRST_NAME = "first_name";
        public static final String LAST_NAME = "last_name";
        public static final String EMAIL = "email";
        public static final String LINK = "link";
        public static final String COVER = "cover";
        public static final String WORK = "work";
        public static final String EDUCATION = "education";
        public static final String PICTURE = "picture";

        final Set<String> names;

        private Properties(Set<String> names) {
            this.names = names;
        }

        public static class Builder {

            private final Set<String> names = new LinkedHashSet<>();

            public Builder add(String property) {
                names.add(property);
                return this;
            }

            public Properties build() {
                return new Properties(new LinkedHashSet<>(names));
            }
        }
    }
}
