package com.zalrito.SYLATO_Phone.view.share.evernoteapi;

/**
 * A notebook of the user's Evernote account as the editor's spinner keeps it: guid, name and
 * whether it is the default one ("1" or "0"); kept as JSON in the notebook cache.
 */
public class EvernoteNoteBook {
    String guid;
    String name;
    String isDefault;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
