package core.model;

/**
 * A feature that a license can carry beyond those of its type.
 */
public enum TourfxFeature {
    TouroperatorRates,
    NewOrderCatalog,
    Camp,
    CorporateCustomers,
    Invoice,
    CRM
}
