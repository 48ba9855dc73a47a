package com.elvinex.attendance.ucheckplusprof_hj_native.Model;

/**
 * 프로젝트명 : IOT 출석 연계
 *
 * 클래스 설명 : 블루투스 스캔 결과를 저장하는 Object.
 */

public class FoundBluetoothDevices {

    public String localName = "";       // 블루투스 이름
    public String rssi = "";            // 수신 감도
    public String distance = "";        // 거리
    public String bluetoothMac = "";    // 블루투스 맥주소
    public String uuid = "";            // 비콘 UUID
    public String batteryLife = "-1";   // 비콘 배터리 잔량
    public int major = -1;              // 비콘 major
    public int minor = -1;              // 비콘 minor
    public int txPowerLv = -1;          // 비콘 송출 전력
}
