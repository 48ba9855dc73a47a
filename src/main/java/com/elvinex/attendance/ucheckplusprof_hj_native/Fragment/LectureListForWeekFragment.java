/*
 * Shows one course's lectures grouped by teaching week: a grid with one summary cell per week
 * above a list of the lectures in the chosen week. Building the view wires the widgets and the
 * list adapter, then posts a request for the course's lecture details. The response is parsed into
 * mLectureItemArr, sorted by week and class number, and collapsed into per-week summary cells. The
 * list first shows the latest week that has already started, and tapping a grid cell refilters it.
 * Picking a lecture opens its student list, and the back bar opens the course list; both finish
 * the host activity.
 */
package com.elvinex.attendance.ucheckplusprof_hj_native.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.LectureStudentListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Activity.MyLectureListActivity;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.LectureListForWeekAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Adapter.WeekGridAdapter;
import com.elvinex.attendance.ucheckplusprof_hj_native.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.SimpleDividerItemDecoration;
import com.elvinex.attendance.ucheckplusprof_hj_native.Etc.UrlDefine;
import com.elvinex.attendance.ucheckplusprof_hj_native.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.TextMapper;
import com.elvinex.attendance.ucheckplusprof_hj_native.Util.ULog;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.LectureItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.VO.RootItem;
import com.elvinex.attendance.ucheckplusprof_hj_native.View.WrapContentGridView.WrapContentGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LectureListForWeekFragment extends BaseFragment {
    /**
     * Every lecture parsed from the last successful response, sorted by week and then class
     * number; it is the source both views are filtered or summarised from.
     */
    private ArrayList<RootItem> mLectureItemArr = new ArrayList<>();
    /**
     * One summary LectureItem per week, built from clones so the entries in mLectureItemArr are
     * not altered; it is replaced, not refilled, on each response.
     */
    private ArrayList<RootItem> mLectureGridItemArr = new ArrayList<>();
    /**
     * Lectures of the currently shown week. The list adapter is built over this exact list, so it
     * must only be cleared and refilled in place, never reassigned.
     */
    private ArrayList<RootItem> mLectureListItemArr = new ArrayList<>();

    private WeekGridAdapter mWeekGridAdapter;

    private LectureListForWeekAdapter mLectureListWeekAdapter;

    private RelativeLayout mEmptyResultRL;
    private WrapContentGridView mWeekGv;
    private RecyclerView mLectureListForWeekRv;

    private LinearLayout mLectureWeekBackLL;
    private Button mLectureWeekBackBtn;
    private TextView mLectureWeekBackTv;

    /**
     * Course whose lectures are shown; getParams reads its lecture_no for every request, and a
     * non-null value also turns on the back bar.
     */
    private LectureItem mLectureItem;

    public LectureListForWeekFragment() {

    }

    /**
     * Keeps the course item that later drives both the request parameter and the back navigator.
     */
    public LectureListForWeekFragment(LectureItem lectureItem) {
        mLectureItem = lectureItem;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lecturelistforweek_fragment, null);

        bindEvent(view);

        return view;
    }

    /**
     * Looks up the views, sets up the back bar and the lecture list, then starts the network load;
     * the adapter must exist before the request because the response notifies it.
     */
    private void bindEvent(View v) {
        mEmptyResultRL = v.findViewById(R.id.lecture_list_for_week_no_article_rl);

        mWeekGv = v.findViewById(R.id.lecture_week_gv);

        mLectureListForWeekRv = v.findViewById(R.id.lecture_list_for_week_rv);

        mLectureWeekBackLL = v.findViewById(R.id.lecture_week_back_navigator_back_ll);
        mLectureWeekBackBtn = v.findViewById(R.id.lecture_week_back_navigator_back_btn);
        mLectureWeekBackTv = v.findViewById(R.id.lecture_week_back_navigator_back_tv);

        // With no course item the back bar is hidden; otherwise the button and its whole row both
        // return to the course list.
        if (mLectureItem != null) {
            mLectureWeekBackLL.setVisibility(View.VISIBLE);

            mLectureWeekBackTv.setText(getString(R.string.title_my_lecture_list));

            mLectureWeekBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToBack();
                }
            });

            mLectureWeekBackLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToBack();
                }
            });
        } else {
            mLectureWeekBackLL.setVisibility(View.GONE);
        }

        // The adapter holds mLectureListItemArr by reference, which is why later code refills that
        // list and calls notifyDataSetChanged instead of passing a new list.
        mLectureListWeekAdapter = new LectureListForWeekAdapter(mLectureListItemArr, getContext());
        mLectureListWeekAdapter.setOnLectureListForWeekEventListener(new LectureListForWeekAdapter.OnLectureListForWeekEventListener() {
            @Override
            public void onListItemSelected(int checklist_link, int checklist_no, RootItem item) {
                // Only LectureItem rows open a detail screen; any other RootItem is ignored.
                if (item instanceof LectureItem) {
                    LectureItem lectureItem = (LectureItem) item;

                    Intent intent = new Intent(getContext(), LectureStudentListActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing student-list activity in the
                    // task if one is there, and the host activity is finished so back does not
                    // return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("LECTURE_DATA", lectureItem);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        mLectureListForWeekRv.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        mLectureListForWeekRv.setLayoutManager(new LinearLayoutManager(getContext()));

        mLectureListForWeekRv.setItemAnimator(new DefaultItemAnimator());

        mLectureListForWeekRv.setAdapter(mLectureListWeekAdapter);

        // Runs on every view creation, so returning to this fragment's view reloads the data from
        // the server.
        requestSelectLectureDetail();
    }

    /**
     * Grid cell callback: refills the visible list with the lectures whose week equals the tapped
     * cell's week; position is used only for logging.
     */
    private void makeWeekDataFromWeekPosition(RootItem pos, int position) {
        if (pos instanceof LectureItem) {
            LectureItem gridItem = (LectureItem) pos;

            ULog.e(position + " 번째 셀이 선택되었다 : " + gridItem.lecture_week + " 주");

            // Cleared and refilled in place so the adapter, which holds this same list, sees the
            // new week.
            mLectureListItemArr.clear();
            for (int i = 0; i < mLectureItemArr.size(); i++) {
                if (mLectureItemArr.get(i) instanceof LectureItem) {
                    LectureItem lectureItem = (LectureItem) mLectureItemArr.get(i);
                    if (lectureItem.lecture_week == gridItem.lecture_week) {
                        mLectureListItemArr.add(lectureItem);
                    }
                }
            }

            // An empty week swaps the list for the empty-result panel; the adapter is only
            // notified when there are rows to show.
            if (mLectureListItemArr == null || mLectureListItemArr.size() == 0) {
                mEmptyResultRL.setVisibility(View.VISIBLE);
                mLectureListForWeekRv.setVisibility(View.GONE);
            } else {
                mEmptyResultRL.setVisibility(View.GONE);
                mLectureListForWeekRv.setVisibility(View.VISIBLE);

                mLectureListWeekAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns to the course list with CLEAR_TOP and SINGLE_TOP and finishes the host activity, the
     * same pattern used for opening a lecture.
     */
    public void moveToBack() {
        Intent intent = new Intent(getContext(), MyLectureListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Posts the course's lecture_no and gets every lecture of the course; the progress dialog
     * shown here is dismissed on every path, in the finally block or in the error listener.
     */
    public void requestSelectLectureDetail() {
        ULog.e("request - requestSelectLectureDetail");

        showProgressDialog(getString(R.string.msg_select_lecture_detail_list));

        // Cleared before sending so a response never adds to the previous load's lectures; the
        // shown week list keeps its rows until the response refills it.
        mLectureItemArr.clear();
        mLectureGridItemArr.clear();

        StringRequest req = new StringRequest(Request.Method.POST, CustomConst.HOME_URL + UrlDefine.REQ_SELECT_LECTURE_DETAIL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // result 1 carries the lecture array in value; result 0 carries an error
                        // code in result_msg_cd; any other value only dismisses the progress
                        // dialog.
                        switch (jsonObject.optInt("result")) {
                            case 1:
                                JSONArray array = jsonObject.getJSONArray("value");
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        LectureItem lectureItem = new LectureItem();

                                        // Each row gets type 0, the same type calcGridItem sets on
                                        // week summaries.
                                        lectureItem.type = 0;

                                        // Each required field is read with getInt or getString, so
                                        // a row missing one throws, and control drops to the catch
                                        // block that shows the network error dialog.
                                        lectureItem.lecture_no = array.getJSONObject(i).getInt("lecture_no");
                                        lectureItem.lecture_week = array.getJSONObject(i).getInt("lecture_week");
                                        lectureItem.class_no = array.getJSONObject(i).getInt("class_no");
                                        lectureItem.s_class_no = array.getJSONObject(i).getInt("s_class_no");
                                        lectureItem.lecture_nm = array.getJSONObject(i).getString("lecture_nm");
                                        lectureItem.lecture_date = array.getJSONObject(i).getString("lecture_date");
                                        lectureItem.day_week = array.getJSONObject(i).getInt("day_week");
                                        lectureItem.start_time = array.getJSONObject(i).getString("start_time");
                                        lectureItem.end_time = array.getJSONObject(i).getString("end_time");
                                        lectureItem.lecture_type = array.getJSONObject(i).getString("lecture_type");
                                        lectureItem.room_cd = array.getJSONObject(i).getString("room_cd");
                                        lectureItem.room_nm = array.getJSONObject(i).getString("room_nm");
                                        lectureItem.out_check_yn = array.getJSONObject(i).getString("out_check_yn");
                                        lectureItem.student_cnt = array.getJSONObject(i).getInt("student_cnt");
                                        lectureItem.cnt_all = array.getJSONObject(i).getInt("cnt_all");
                                        lectureItem.cnt_attend = array.getJSONObject(i).getInt("cnt_attend");
                                        lectureItem.cnt_pub_attend = array.getJSONObject(i).getInt("cnt_pub_attend");
                                        lectureItem.cnt_acp_attend = array.getJSONObject(i).getInt("cnt_acp_attend");
                                        lectureItem.cnt_late = array.getJSONObject(i).getInt("cnt_late");
                                        lectureItem.cnt_early = array.getJSONObject(i).getInt("cnt_early");
                                        lectureItem.cnt_absent = array.getJSONObject(i).getInt("cnt_absent");
                                        lectureItem.cnt_no = array.getJSONObject(i).getInt("cnt_no");

                                        lectureItem.supplement_yn = array.getJSONObject(i).optString("supplement_yn");
                                        lectureItem.nottry_yn = array.getJSONObject(i).optString("nottry_yn");

                                        // A supplementary lecture is one whose lecture_type is
                                        // "2"; for example lecture_type "2" gives supplement_yn
                                        // "Y", and "1" gives "N".
                                        lectureItem.supplement_yn = "N";
                                        if (!TextUtils.isEmpty(lectureItem.lecture_type) && lectureItem.lecture_type.equalsIgnoreCase("2")) {
                                            lectureItem.supplement_yn = "Y";
                                        }

                                        // Marked Y only for a non-supplementary lecture where
                                        // every counted student is absent; for example cnt_all 30
                                        // and cnt_absent 30 gives "Y", and 30 and 29 gives "N".
                                        lectureItem.nottry_yn = "N";
                                        if (!TextUtils.isEmpty(lectureItem.lecture_type) && !lectureItem.lecture_type.equalsIgnoreCase("2") && lectureItem.cnt_all == lectureItem.cnt_absent) {
                                            lectureItem.nottry_yn = "Y";
                                        }

                                        mLectureItemArr.add(lectureItem);
                                    }

                                    // Sorting by week groups each week's lectures together, which
                                    // getGridLectureItem relies on when it walks the list once.
                                    sortLectureForWeek(mLectureItemArr);

                                    mLectureGridItemArr = getGridLectureItem(mLectureItemArr);

                                    // A new grid adapter is built for each response, so the cell
                                    // click listener has to be attached again every time.
                                    mWeekGridAdapter = new WeekGridAdapter(getContext(), mLectureGridItemArr);
                                    mWeekGv.setAdapter(mWeekGridAdapter);
                                    mWeekGridAdapter.setOnGridCellItemClickListener(new WeekGridAdapter.OnGridCellItemClickListener() {
                                        @Override
                                        public void onCellClicked(RootItem pos, int position) {
                                            makeWeekDataFromWeekPosition(pos, position);
                                        }
                                    });

                                    // Grid items are in ascending week order, so the last one with
                                    // week_state 0 or -1 is the latest week that has started. For
                                    // example states -1, -1, 0, 1 for weeks 1 to 4 give week 3. If
                                    // every week is still ahead, the default of 1 stays.
                                    int currentWeek = 1;
                                    for (int i = 0; i < mLectureGridItemArr.size(); i++) {
                                        if (mLectureGridItemArr.get(i) instanceof LectureItem) {
                                            LectureItem gridItem = (LectureItem) mLectureGridItemArr.get(i);
                                            if (gridItem.week_state <= 0) {
                                                currentWeek = gridItem.lecture_week;
                                            }
                                        }
                                    }

                                    ULog.e("보일 주차 : " + currentWeek + " 데이터 길이 : " + mLectureItemArr.size());

                                    // Same filtering as a grid tap, done here for the week chosen
                                    // above so the list opens on it without a click.
                                    mLectureListItemArr.clear();
                                    for (int i = 0; i < mLectureItemArr.size(); i++) {
                                        if (mLectureItemArr.get(i) instanceof LectureItem) {
                                            LectureItem lectureItem = (LectureItem) mLectureItemArr.get(i);
                                            if (lectureItem.lecture_week == currentWeek) {
                                                mLectureListItemArr.add(lectureItem);
                                            }
                                        }
                                    }

                                    if (mLectureListItemArr == null || mLectureListItemArr.size() == 0) {
                                        mEmptyResultRL.setVisibility(View.VISIBLE);
                                        mLectureListForWeekRv.setVisibility(View.GONE);
                                    } else {
                                        mEmptyResultRL.setVisibility(View.GONE);
                                        mLectureListForWeekRv.setVisibility(View.VISIBLE);

                                        mLectureListWeekAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // The code is turned into a localised message; an empty code falls
                            // back to the no-data toast.
                            case 0:
                                String result_msg_cd = jsonObject.optString("result_msg_cd");

                                if (!TextUtils.isEmpty(result_msg_cd)) {
                                    String msg = TextMapper.getResultMsgResFromResultString(result_msg_cd, getContext());

                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setTitle(getString(R.string.dialog_tag));
                                    builder.setMessage(msg);
                                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the invalid token code triggers invalidate()
                                            // once the user confirms; other codes just close the
                                            // dialog.
                                            if (result_msg_cd.equalsIgnoreCase("error.api.tokeninvalid")) {
                                                invalidate();
                                            }
                                        }
                                    });
                                    // Dialogs are shown only while the host activity is not
                                    // finishing, since the response can arrive after the user has
                                    // left.
                                    if (!getActivity().isFinishing()) {
                                        builder.show();
                                    }

                                } else {
                                    Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // Any parsing or runtime failure while handling the response is reported
                        // with the same network error dialog used for transport errors.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getString(R.string.dialog_tag))
                                .setMessage(getString(R.string.network_error))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        if (!getActivity().isFinishing()) {
                            builder.show();
                        }
                    } finally {
                        // Runs after success, error codes and exceptions alike, so the progress
                        // dialog is never left open by a response.
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport failure: there is no finally block here, so the progress dialog is
            // dismissed explicitly before the error dialog.
            ULog.e("error : " + error.getMessage());

            dismissProgressDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.dialog_tag))
                    .setMessage(getString(R.string.network_error))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            if (!getActivity().isFinishing()) {
                builder.show();
            }
        }
    }) {
            // Parameters are built when Volley sends the request, so the token and HMAC are read
            // at send time, not when the request is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", UserInformation.getInstance(getContext()).getToken());
                params.put("hmac", CommonUtil.getHmac());
                // Dereferences mLectureItem, so loading relies on the fragment having been given a
                // course item.
                params.put("lecture_no", String.valueOf(mLectureItem.lecture_no));
                params.put("locale", CommonUtil.getDeviceLanguage(getContext()));

                return params;
            }

            // Returns the default headers unchanged.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                return headers;
            }
        };
        // The retry policy and request queue are not declared in this class; they are used as
        // inherited members.
        req.setRetryPolicy(mPolicy);
        mRequestQueue.add(req);
    }

    /**
     * Turns one week's lectures into one grid summary, or returns null for an empty list. The
     * summary is the group's first element changed in place, so callers must pass clones. Dates
     * are shortened to MM/dd, and week_state records where today falls against the group's date
     * span.
     */
    private LectureItem calcGridItem(ArrayList<LectureItem> lectureArr, int lecture_week) {
        if (lectureArr.size() > 0) {
            LectureItem lectureItem = lectureArr.get(0);
            lectureItem.type = 0;
            lectureItem.lecture_week = lecture_week;

            // supplement_yn on the summary becomes Y if any lecture in the week is supplementary;
            // if none is, the first item's own value stays.
            for (int i=0; i<lectureArr.size(); i++) {
                if (!TextUtils.isEmpty(lectureArr.get(i).supplement_yn) && lectureArr.get(i).supplement_yn.equalsIgnoreCase("Y")) {
                    lectureItem.supplement_yn = "Y";
                    break;
                }
            }

            // The same any-match rule applies to nottry_yn, so one all-absent lecture flags its
            // whole week.
            for (int i=0; i<lectureArr.size(); i++) {
                if (!TextUtils.isEmpty(lectureArr.get(i).nottry_yn) && lectureArr.get(i).nottry_yn.equalsIgnoreCase("Y")) {
                    lectureItem.nottry_yn = "Y";
                    break;
                }
            }

            // Server dates are parsed as yyyyMMdd; the same formatter object is then switched
            // between patterns with applyPattern.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            try {
                String firstDate = "";
                String lastDate = "";

                // The group is ordered by week and class number, not by date, so the first and
                // last entries give the range in that order. If their dates are equal after
                // formatting, one MM/dd value is shown; otherwise the result is "first~last".
                firstDate = lectureArr.get(0).lecture_date;

                if (lectureArr.size() > 0) {
                    lastDate = lectureArr.get(lectureArr.size() - 1).lecture_date;
                }

                Date first = dateFormat.parse(firstDate);
                Date last = dateFormat.parse(lastDate);

                // From here the formatter produces the short display form, before it is switched
                // back to parse today.
                dateFormat.applyPattern("MM/dd");

                String f_date = dateFormat.format(first);
                String l_date = dateFormat.format(last);

                if (f_date.equalsIgnoreCase(l_date)) {
                    lectureItem.lecture_date = f_date;
                } else {
                    lectureItem.lecture_date = f_date + "~" + l_date;
                }

                Calendar b_cal = Calendar.getInstance(Locale.KOREA);
                Calendar f_cal = Calendar.getInstance(Locale.KOREA);
                Calendar t_cal = Calendar.getInstance(Locale.KOREA);

                b_cal.setTime(first);
                f_cal.setTime(last);

                dateFormat.applyPattern("yyyyMMdd");
                // Formatting and reparsing today with yyyyMMdd drops the time of day, so today
                // compares at midnight like the parsed lecture dates. A lecture on today's date
                // then counts as inside the week.
                Date today = dateFormat.parse(dateFormat.format(new Date()));
                t_cal.setTime(today);

                // 1: week not started yet, -1: week already over, 0: current week
                if(t_cal.before(b_cal)) {
                    lectureItem.week_state = 1;
                } else if(t_cal.after(f_cal)) {
                    lectureItem.week_state = -1;
                } else {
                    lectureItem.week_state = 0;
                }
            } catch (Exception e) {
                // On a parse failure the summary keeps the first lecture's own lecture_date and
                // week_state, and is still returned.
                ULog.e("date parsing error : " + e.getMessage());
            }

            return lectureItem;
        }
        return null;
    }

    /**
     * Sorts the list in place, clones each LectureItem, and walks the clones once, emitting a
     * calcGridItem summary whenever the week number changes and again at the last element. A
     * LectureItem whose clone throws is logged and left out of the grid. An empty or null list
     * gives an empty result.
     */
    private ArrayList<RootItem> getGridLectureItem(ArrayList<RootItem> list) {
        sortLectureForWeek(list);

        ArrayList<LectureItem> tmpArr = new ArrayList<>();
        ArrayList<LectureItem> sameWeekArr = new ArrayList<>();
        ArrayList<RootItem> resultArr = new ArrayList<>();

        if (list != null) {
            for (int i=0; i<list.size(); i++) {
                if (list.get(i) instanceof LectureItem) {
                    try {
                        // Cloning keeps calcGridItem's in-place edits of lecture_date,
                        // supplement_yn, nottry_yn and week_state off the lectures in
                        // mLectureItemArr that the list shows.
                        tmpArr.add((LectureItem) list.get(i).clone());
                    } catch (Exception e) {
                        ULog.e("failed to clone : " + e.getMessage());
                    }
                }
            }

            // compIndex is the week being collected; it starts at the first clone's week.
            int compIndex = 0;
            if (tmpArr.size() > 0) {
                compIndex = tmpArr.get(0).lecture_week;
            }

            for (int startPos = 0; startPos<tmpArr.size(); startPos++) {
                LectureItem currentItem = tmpArr.get(startPos);

                if (currentItem.lecture_week == compIndex) {
                    sameWeekArr.add(currentItem);
                    // The last element closes the final group, since no later week change would
                    // flush it. For example weeks 1, 1, 2 emit week 1 at index 2 and week 2 at
                    // index 2 on its second visit.
                    if (startPos == tmpArr.size() - 1) {
                        LectureItem resultItem = calcGridItem(sameWeekArr, compIndex);
                        if (resultItem != null) resultArr.add(resultItem);
                        break;
                    }
                } else {
                    // A new week flushes the collected group first. The loop index is then stepped
                    // back so this item is read again as the first member of the new week; that
                    // reread cannot repeat the step because compIndex now matches.
                    LectureItem resultItem = calcGridItem(sameWeekArr, compIndex);
                    if (resultItem != null) resultArr.add(resultItem);
                    compIndex = currentItem.lecture_week;

                    // revisit this item as the first one of the next week
                    startPos--;
                    // Clearing the group list is safe because calcGridItem returned a reference to
                    // an element, not the list itself.
                    sameWeekArr.clear();
                }
            }
        }

        return resultArr;
    }

    /**
     * Orders lectures by week ascending, then by class_no ascending; null or empty lists are left
     * as they are.
     */
    private void sortLectureForWeek(ArrayList<RootItem> list) {
        if (list != null && list.size() != 0) {
            Collections.sort(list, new Comparator<RootItem>() {
                @Override
                public int compare(RootItem o1, RootItem o2) {
                    if (o1 instanceof LectureItem && o2 instanceof LectureItem) {
                        LectureItem item1 = (LectureItem) o1;
                        int item1_week = item1.lecture_week;

                        LectureItem item2 = (LectureItem) o2;
                        int item2_week = item2.lecture_week;

                        int item1_class = item1.class_no;
                        int item2_class = item2.class_no;

                        if (item1_week < item2_week) return -1;
                        else if (item2_week < item1_week) return 1;
                        else {
                            if (item1_class < item2_class) return -1;
                            else if (item2_class < item1_class) return 1;
                            else return 0;
                        }
                    }

                    // A pair that is not two LectureItems compares as equal; Collections.sort is
                    // stable, so such items keep their relative order.
                    return 0;
                }
            });
        }
    }
}
