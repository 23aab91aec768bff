package app.event;

/**
 * The personal-recommendation switch of the privacy settings is turned on or off.
 */
public class PersonalRecommendChangedEvent {

    /**
     * The enabled argument is not stored, so receivers cannot read it back.
     */
    public PersonalRecommendChangedEvent(boolean enabled) {
    }
}
