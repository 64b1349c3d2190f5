/*
 * data is null when the reply has no data object, so check getData() before calling getImageUrl().
 */
package com.example.kingnew.javabean;

/**
 * Reply of the image upload: {"data":{"imageUrl":"..."}}.
 */
public class UploadImageResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
