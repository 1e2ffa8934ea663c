package core.model;

import com.google.common.collect.ImmutableList;

import java.time.LocalDate;
import java.util.List;

/**
 * A license of one type and user count, valid from actBegin to actEnd, both days included, with
 * the features it carries besides those of its type. Today is always taken from the system clock.
 */
public class License {
    public static final LocalDate MILLENIUM = LocalDate.of(2000, 1, 1);
    public static final LocalDate INFINITY_DATE = LocalDate.of(9999, 12, 31);

    /**
     * No license at all: it has no type, so neither the Free nor a paid rule takes it, and its
     * period ended before it began, so it is never valid.
     */
    public static final License NO_LICENSE = new License(null, LicensedUserCount.One, INFINITY_DATE, MILLENIUM, false);

    /**
     * The license of an installation that qualifies for a free one.
     */
    public static final License FREE = new License(LicenseType.Free, LicensedUserCount.Multi, MILLENIUM, INFINITY_DATE,
            false, ImmutableList.of(TourfxFeature.CRM));

    public final LicenseType type;
    public final LicensedUserCount userCount;
    public final LocalDate actBegin;
    public final LocalDate actEnd;
    public final boolean trial;
    public final ImmutableList<TourfxFeature> features;

    public License(LicenseType type, LicensedUserCount userCount, LocalDate actBegin, LocalDate actEnd,
                   boolean trial) {
        this(type, userCount, actBegin, actEnd, trial, ImmutableList.of());
    }

    public License(LicenseType type, LicensedUserCount userCount, LocalDate actBegin, LocalDate actEnd,
                   boolean trial, List<TourfxFeature> features) {
        this.type = type;
        this.userCount = userCount;
        this.actBegin = actBegin;
        this.actEnd = actEnd;
        this.trial = trial;
        this.features = ImmutableList.copyOf(features);
    }

    private boolean isValid() {
        return !LocalDate.now().isBefore(actBegin) && !isExpired();
    }

    /**
     * True once today is past the last day of the period.
     */
    public boolean isExpired() {
        return LocalDate.now().isAfter(actEnd);
    }

    /**
     * A valid license of a paid type that is not a trial.
     */
    public boolean isValidPaid() {
        return isValid() && !trial && (type == LicenseType.Lite || type == LicenseType.Pro || type == LicenseType.Mac);
    }

    /**
     * A valid Pro license, trial or not.
     */
    public boolean isValidPro() {
        return isValid() && type == LicenseType.Pro;
    }

    /**
     * Returns a new License that carries the given feature as well; this one is left unchanged.
     */
    public License addFeature(TourfxFeature feature) {
        return new License(type, userCount, actBegin, actEnd, trial,
                ImmutableList.<TourfxFeature>builder().addAll(features).add(feature).build());
    }

    @Override
    public String toString() {
        if (this == NO_LICENSE) {
            return "no license";
        }
        return type + " " + userCount + " from " + actBegin + " to " + actEnd + (trial ? " trial" : "")
                + " features " + features;
    }
}
