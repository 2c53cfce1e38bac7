/*
 * Builds one ComparisonGroup per test sample, group i pairing the shared reference with
 * samples[i], and keeps the rating scale the groups are rated on.
 */
package evnovel;

import evnovel.audio.Sample;

import java.util.Random;

/**
 * The comparisons of a running test, one group per test sample.
 */
public class ComparisonModule implements ProjectModule {

    private ComparisonGroup[]  groups;
    private RatingScaleModule  ratingScaleModule;

    public ComparisonModule(Sample reference, Sample[] samples, RatingScaleModule ratingScaleModule,
                            Random random) {
        this.ratingScaleModule = ratingScaleModule;
        groups = new ComparisonGroup[samples.length];
        for (int i = 0; i < samples.length; i++) {
            // Each sample takes one nextBoolean, which puts the test sample in the first or the
            // second hidden slot, so a seeded Random repeats the order.
            groups[i] = new ComparisonGroup(reference, samples[i], random.nextBoolean());
        }
    }

    public int getGroupCount() {
        return groups.length;
    }

    public ComparisonGroup getGroup(int index) {
        return groups[index];
    }

    public RatingScaleModule getRatingScaleModule() {
        return ratingScaleModule;
    }
}
