/*
 * Abstract base with no members, extended here by LicenseStatus and TrialState.
 */
package app.ui;

public abstract class LicenseState {}
