package nan.sydetra.step;

/**
 * The kind of offer the dashboard promotes: a sale of the premium version or premium for a
 * watched ad.
 */
public enum OfferType {
    /**
     * A promotion of the premium version at sale time.
     */
    Sale,
    AdRewarded
}
