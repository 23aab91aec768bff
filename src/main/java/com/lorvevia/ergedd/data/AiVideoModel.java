/*
 * Pairs one AiAlbumModel with the list of HomeItem entries that go with it.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class AiVideoModel {

    public AiAlbumModel album;

    public List<HomeItem> items;
}
