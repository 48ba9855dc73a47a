/*
 * Keeps intro image bytes in memory in one shared instance, created on the first getInstance call
 * and reused after that; nothing here is persisted. UserInformation.getToken reads the image-name
 * bytes from this instance on every call.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Model;

/**
 * 프로젝트명 : IOT 출석 연계
 *
 * 클래스 설명 : 최초 실행시 받아오는 값을 관리합니다.
 */

public class IntroInformation {
    private static IntroInformation mInstance;

    private byte[] introImage;
    private byte[] introImage2;
    private byte[] introImageName;

    /**
     * Both arrays start empty rather than null, so getIntroImage and getIntroImageName return an
     * array even before any setter runs.
     */
    private IntroInformation() {
        setIntroImage(new byte[]{});
        setIntroImageName(new byte[]{});
    }

    public static IntroInformation getInstance() {
        if (mInstance == null) {
            mInstance = new IntroInformation();
        }
        return mInstance;
    }

    public byte[] getIntroImage() {
        return introImage;
    }

    public void setIntroImage(byte[] introImage) {
        this.introImage = introImage;
    }

    public byte[] getIntroImage2() {
        return introImage2;
    }

    public byte[] getIntroImageName() {
        return introImageName;
    }

    public void setIntroImageName(byte[] introImageName) {
        this.introImageName = introImageName;
    }
}
