package core.model;

/**
 * How many users a license admits: a single one or several.
 */
public enum LicensedUserCount {
    One,
    Multi
}
