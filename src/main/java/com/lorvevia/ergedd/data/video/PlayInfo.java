package com.lorvevia.ergedd.data.video;

/**
 * Play info of the old video player: the playable sections (streams) of a video; the first one is
 * the one downloaded.
 */
public class PlayInfo {
    private Section[] sections;

    public Section[] getSections() {
        return sections;
    }

    public static class Section {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
