// Stand-in for simple-fb's Work: one job of a Facebook profile.
package com.sromku.simple.fb.entities;

public class Work {

    private final Employer employer;
    private final String position;

    public Work(String employerName, String position) {
        this.employer = employerName == null ? null : new Employer(employerName);
        this.position = position;
    }

    public Employer getEmployer() {
        return employer;
    }

    public String getPosition() {
        return position;
    }

    public static class Employer {

        private final String name;

        Employer(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
