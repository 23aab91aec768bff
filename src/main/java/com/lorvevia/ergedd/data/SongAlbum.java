/*
 * Groups a list of Album objects under one type name and type image.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class SongAlbum {

    public String typeImage;
    public String typeName;
    public List<Album> albums;
}
