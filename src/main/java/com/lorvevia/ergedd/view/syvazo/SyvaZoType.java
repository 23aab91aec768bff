package com.lorvevia.ergedd.view.syvazo;

/**
 * Selects the loading image and cover text in SyvaZoLoadingView.setLoadingType.
 */
public enum SyvaZoType {
    video,
    speak,
    quiz,
    review
}
