package com.elvinex.attendance.ucheckplusprof_hj_native.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elvinex.attendance.ucheckplusprof_hj_native.Fragment.NoticeWriteFragment;
import com.elvinex.attendance.ucheckplusprof_hj_native.R;

/**
 * Writing a notice. The file picker answers this activity, which hands the picked file to the
 * fragment.
 */
public class NoticeWriteActivity extends BaseFragmentActivity {

    private NoticeWriteFragment mNoticeWriteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.title_notice_list));

        mNoticeWriteFragment = new NoticeWriteFragment();
        setContentFragment(mNoticeWriteFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NoticeWriteFragment.FILE_ATTACHMENT_REQ_CODE && resultCode == RESULT_OK && data != null
                && mNoticeWriteFragment.isAdded()) {
            mNoticeWriteFragment.setAttachFileUri(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mNoticeWriteFragment.isAdded()) {
            mNoticeWriteFragment.moveToBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
