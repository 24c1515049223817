// Stand-in for PictureSelector's PictureMimeType (this form of the library is not served): the
// media kinds (0 all, 1 image, 2 video, 3 audio) and the kind of a MIME type string.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** The kind of a MIME type such as "image/jpeg": 1 image, 2 video, 3 audio (image when unknown). */
    public static int pictureToVideo(String pictureType) {
        if (pictureType == null) {
            return ofImage();
        }
        if (pictureType.startsWith("video")) {
            return ofVideo();
        }
        if (pictureType.startsWith("audio")) {
            return ofAudio();
        }
        return ofImage();
    }

    /** The MIME type of a file, from its name's extension ("image/jpeg" when unknown). */
    public static String fileToType(String path) {
        String lower = path == null ? "" : path.toLowerCase();
        int dot = lower.lastIndexOf('.');
        String ext = dot >= 0 ? lower.substring(dot + 1) : "";
        if (ext.equals("png")) return "image/png";
        if (ext.equals("gif")) return "image/gif";
        if (ext.equals("webp")) return "image/webp";
        if (ext.equals("bmp")) return "image/bmp";
        if (ext.equals("mp4")) return "video/mp4";
        if (ext.equals("3gp")) return "video/3gp";
        if (ext.equals("mov")) return "video/quicktime";
        if (ext.equals("avi")) return "video/avi";
        if (ext.equals("mkv")) return "video/x-matroska";
        if (ext.equals("webm")) return "video/webm";
        if (ext.equals("mp3")) return "audio/mpeg";
        if (ext.equals("amr")) return "audio/amr";
        if (ext.equals("m4a")) return "audio/mp4";
        if (ext.equals("aac")) return "audio/aac";
        if (ext.equals("wav")) return "audio/wav";
        return "image/jpeg";
    }
}
