package com.elvinex.attendance.ucheckplusprof_hj_native.Model;

import com.elvinex.attendance.ucheckplusprof_hj_native.VO.YearTermItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 클래스 설명 : 학년, 학기 관련 정보를 저장하는 임시객체
 */

public class YearTermInfo {

    public static ArrayList<YearTermItem> YEAR_TERM = new ArrayList<YearTermItem>();

    /**
     * currentYn 값으로 현재 연도학기 객체를 반환함.
     * 찾지 못하면 seq 순으로 정렬한 첫 번째 객체를 반환함.
     */
    public static YearTermItem getCurrentYearTermItem() {

        YearTermItem yearTermItem = new YearTermItem();

        for (int i = 0; i < YEAR_TERM.size(); i++) {
            if (YEAR_TERM.get(i).currentYn.equalsIgnoreCase("")) {
                // 해당 년도학기가 현재 연도학기 일 경우
                yearTermItem = YEAR_TERM.get(i);
                break;
            }
        }

        // 만약 currentYn 판단할 수 없었다면(해당 학기정보가 없음. )
        if (yearTermItem.lectureTerm == 0 && yearTermItem.lectureYear == 0) {

            if (YEAR_TERM.size() > 0) {

                Collections.sort(YEAR_TERM, new Comparator<YearTermItem>() {

                    @Override
                    public int compare(YearTermItem left, YearTermItem right) {
                        return left.seq < right.seq ? -1 : left.seq > right.seq ? 1 : 0;
                    }

                });

                yearTermItem = YEAR_TERM.get(0);
            }

        }

        return yearTermItem;
    }

    /**
     * 현재 연도학기 item 의 포지션을 반환한다.
     */
    public static int getCurrentYearTermPosition(YearTermItem targetItem) {

        for (int i = 0; i < YEAR_TERM.size(); i++) {
            if (YEAR_TERM.get(i).lectureYear == targetItem.lectureYear && YEAR_TERM.get(i).lectureTerm == targetItem.lectureTerm) {
                // 해당 년도학기가 현재 연도학기 일 경우
                return i;
            }
        }

        return -1;
    }

    /**
     * 현재 학년, 학기 item 을 설정한다.
     */
    public static void setCurrentYearTermItem(YearTermItem targetItem) {
        if (targetItem != null) {
            for (int i = 0; i < YEAR_TERM.size(); i++) {
                if (YEAR_TERM.get(i).lectureYear == targetItem.lectureYear && YEAR_TERM.get(i).lectureTerm == targetItem.lectureTerm) {
                    // 해당 년도학기가 현재 연도학기 일 경우
                    YEAR_TERM.get(i).currentYn = "";
                } else {
                    YEAR_TERM.get(i).currentYn = "";
                }
            }
        }
    }
}
