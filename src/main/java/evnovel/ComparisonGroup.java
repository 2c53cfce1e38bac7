package evnovel;

import evnovel.audio.Sample;

/**
 * One comparison: the reference and two hidden slots that hold the reference and one test sample
 * in random order, with a rating for each slot.
 */
public class ComparisonGroup {

    private Sample   reference;
    private Sample[] hidden;
    private float[]  ratings;

    public ComparisonGroup(Sample reference, Sample testSample, boolean testSampleFirst) {
        this.reference = reference;
        // Exactly one slot holds the reference. When testSampleFirst is true, slot 0 is the test
        // sample and slot 1 the reference.
        hidden = testSampleFirst
            ? new Sample[]{testSample, reference}
            : new Sample[]{reference, testSample};
        // There is one rating per slot, at the same index as hidden.
        ratings = new float[hidden.length];
    }

    public Sample getReference() {
        return reference;
    }

    public int getSlotCount() {
        return hidden.length;
    }

    public Sample getSample(int slot) {
        return hidden[slot];
    }

    /**
     * 0 while the slot is not rated.
     */
    public float getRating(int slot) {
        return ratings[slot];
    }

    public void setRating(int slot, float rating) {
        ratings[slot] = rating;
    }
}
