package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * One page of search results (GET v1/search).
 */
public class SearchData {
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
