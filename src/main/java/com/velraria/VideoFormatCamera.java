package com.velraria;

/** The capture size and frame rate CameraManager picks for a camera. */
public class VideoFormatCamera {
    public int width;
    public int height;
    public int frameRate;

    public VideoFormatCamera(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
