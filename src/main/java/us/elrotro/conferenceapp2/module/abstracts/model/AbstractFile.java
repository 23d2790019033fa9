/*
 * Realm-stored link attached to an abstract: a call-to-action URL and the text shown for it.
 */
package us.elrotro.conferenceapp2.module.abstracts.model;

import io.realm.RealmObject;

public class AbstractFile extends RealmObject {

    private String cta_url;
    private String cta_text;

    public String getCtaText() {
        return cta_text;
    }

    public String getCtaUrl() {
        return cta_url;
    }
}
