package images;

/**
 * URLs of the front-end resources (images, animations) that screens load by file name, under the
 * resource folder that the home cards load their animations from.
 */
public final class ImageUrls {
    private static final String RESOURCE_BASE = "https://static-cdn.market.example/oss/resource/frontend-resource/";

    private ImageUrls() {
    }

    public static String getImageUrl(String fileName) {
        return RESOURCE_BASE + fileName;
    }
}
