/*
 * Holds a single list of URL strings for uploaded images.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class ImageUploadResponse {

    public List<String> urls;
}
