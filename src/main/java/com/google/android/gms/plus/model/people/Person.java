/*
 * A read-only view of a person's profile. Every type here, nested ones included, extends
 * Freezable, so any entry can be turned into a stable copy. Person itself exposes birthday,
 * gender, id, name and relationship status. The other nested types declare no getters.
 */
package com.google.android.gms.plus.model.people;

import com.google.android.gms.common.data.Freezable;

/**
 * Freezable lets an entry be turned into a stable copy with freeze(). Parameterised on itself,
 * freeze() returns Person.
 */
public interface Person extends Freezable<Person> {
    /**
     * The nested types use raw Freezable, so their freeze() returns Object. Name is the exception.
     */
    public static interface AgeRange extends Freezable {
    }

    public static interface Cover extends Freezable {
        public static interface CoverInfo extends Freezable {
        }

        public static interface CoverPhoto extends Freezable {
        }
    }

    public static interface Image extends Freezable {
    }

    /**
     * Typed on itself, freeze() returns Name directly.
     */
    public static interface Name extends Freezable<Name> {
        String getFamilyName();

        String getGivenName();
    }

    public static interface Organizations extends Freezable {
    }

    public static interface PlacesLived extends Freezable {
    }

    public static interface Urls extends Freezable {
    }

    /**
     * Birthday, gender, name and relationship status each pair a getter with a has method; getId
     * has none.
     */
    String getBirthday();

    boolean hasBirthday();

    /**
     * Gender and relationship status come as int codes, not as text.
     */
    int getGender();

    boolean hasGender();

    String getId();

    Name getName();

    boolean hasName();

    int getRelationshipStatus();

    boolean hasRelationshipStatus();
}
