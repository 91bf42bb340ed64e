/*
 * Maps three group roles to the fixed codes 1, 2 and 3 and back again.
 */
package com.evernote.edam.userstore;

public enum SponsoredGroupRole {
    GROUP_MEMBER(1),
    GROUP_ADMIN(2),
    GROUP_OWNER(3);
    
    private final int value;

    private SponsoredGroupRole(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static SponsoredGroupRole findByValue(int value) {
        switch (value) {
            case 1:
                return GROUP_MEMBER;
            case 2:
                return GROUP_ADMIN;
            case 3:
                return GROUP_OWNER;
            // Any other code, such as 0 or 4, gives null, so callers that decode stored or
            // received values must check for null.
            default:
                return null;
        }
    }
}
