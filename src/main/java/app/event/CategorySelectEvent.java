/*
 * Carries the picked audio category to receivers; it is set once in the constructor and only read
 * back.
 */
package app.event;

import com.lorvevia.ergedd.data.audio.AudioCategoryModel;

/**
 * An audio category was picked.
 */
public class CategorySelectEvent {
    private final AudioCategoryModel category;

    public CategorySelectEvent(AudioCategoryModel category) {
        this.category = category;
    }

    public AudioCategoryModel getCategory() {
        return category;
    }
}
