/* Stand-in for the game's FullName: first and last name with a gender. */
package com.fs.starfarer.api.characters;

public class FullName {
    public enum Gender {
        MALE,
        FEMALE,
        ANY,
    }

    private String first;
    private String last;
    private Gender gender;

    public FullName(String first, String last, Gender gender) {
        this.first = first;
        this.last = last;
        this.gender = gender;
    }

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }

    public String getFullName() {
        return last == null || last.isEmpty() ? first : first + " " + last;
    }
}
