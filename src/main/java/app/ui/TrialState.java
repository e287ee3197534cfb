/*
 * License state for a trial that carries its days left and has value semantics. Two instances are
 * equal when daysLeft matches, hashCode is daysLeft itself, and toString gives, for example,
 * "Trial(daysLeft=7)".
 */
package app.ui;

public final class TrialState extends LicenseState {
    public final int daysLeft;

    public TrialState(int i) {
        this.daysLeft = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof TrialState && this.daysLeft == ((TrialState) obj).daysLeft;
    }

    @Override
    public final int hashCode() {
        return this.daysLeft;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Trial(daysLeft=").append(this.daysLeft).append(")").toString();
    }
}
