/*
 * Stand-in for Cloud Firestore's FieldValue (see FirebaseFirestore): the increment that update
 * adds to the stored number (a missing field counts as 0).
 */
package com.google.firebase.firestore;

public class FieldValue {

    private final long increment;

    private FieldValue(long increment) {
        this.increment = increment;
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    Object applyTo(Object current) {
        if (current instanceof Double) {
            return (Double) current + increment;
        }
        return (current instanceof Number ? ((Number) current).longValue() : 0L) + increment;
    }
}
