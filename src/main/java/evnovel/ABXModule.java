package evnovel;

import evnovel.audio.Sample;

/**
 * ABX trials of a running test: each test sample against the reference, a fixed number of trials
 * each, with the answered and correct trials counted per sample.
 */
public class ABXModule implements ProjectModule {

    private Sample   reference;
    private Sample[] samples;
    private int      trialCount;
    private int[]    answered;
    private int[]    correct;

    public ABXModule(Sample reference, Sample[] samples, int trialCount) {
        this.reference = reference;
        this.samples = samples;
        this.trialCount = trialCount;
        // The counters share the index of samples, so getSample, getAnswered and getCorrect all
        // refer to the same sample.
        answered = new int[samples.length];
        correct = new int[samples.length];
    }

    public Sample getReference() {
        return reference;
    }

    public int getSampleCount() {
        return samples.length;
    }

    public Sample getSample(int index) {
        return samples[index];
    }

    public int getTrialCount() {
        return trialCount;
    }

    public int getAnswered(int index) {
        return answered[index];
    }

    public int getCorrect(int index) {
        return correct[index];
    }

    /**
     * Counts one trial of the sample; a sample whose trials are all done takes no more answers.
     */
    public void addAnswer(int index, boolean isCorrect) {
        // This caps answered at trialCount, so correct can never pass it either. A trialCount of 0
        // or less takes no answers at all.
        if (answered[index] >= trialCount) {
            return;
        }
        answered[index]++;
        if (isCorrect) {
            correct[index]++;
        }
    }
}
