package core.model;

/**
 * The kind of a license. Lite, Pro and Mac are paid; Free is given away.
 */
public enum LicenseType {
    Pro,
    Lite,
    Mac,
    Free
}
