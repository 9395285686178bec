// Stand-in for the GDT ad SDK's data of an express ad: pattern 1 large image, 2 video, 3 group, 4 small image.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();

    String getECPMLevel();

    int getECPM();

    String getTitle();

    String getDesc();

    int getVideoDuration();
}
