/*
 * Reads every phone row from the contacts provider and keeps those that have a name and a number.
 * The number must also pass JudgeISMobileNo.isMobileNO and differ from the user's own number from
 * UserMessage. Each kept row becomes a Mobile with uid "0" and status "404", and each number
 * appears once. The query and loop run synchronously on the caller's thread.
 */
package com.weltano.moment.Utils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.weltano.moment.Bean.Mobile;

import java.util.ArrayList;
import java.util.List;

public class RequestMobileUtil {
    public static List<Mobile> load(Activity activity) {
        List<Mobile> mData = new ArrayList<>();
        List<String> list = new ArrayList<>();
        // A null cursor skips the loop and yields an empty list.
        Cursor mCursor = activity.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        try {
        while (mCursor != null && mCursor.moveToNext()) {
            String contactName = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            String contactNum = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Only runs of spaces are removed; other separators stay in the number before it is
            // checked and compared.
            if (contactNum != null) contactNum = contactNum.replaceAll(" +", "");

            if (!TextUtils.isEmpty(contactNum) && !TextUtils.isEmpty(contactName) && JudgeISMobileNo.isMobileNO(contactNum) && !contactNum.equals(UserMessage.getInstance().GetUserTel())) {
                Mobile phoneInfo = new Mobile();
                phoneInfo.setMobile(contactNum);
                phoneInfo.setUid("0");
                phoneInfo.setName(contactName);
                phoneInfo.setStatus("404"); //未注册
                // Both branches add only numbers not yet in list, found by a linear search. The
                // first contact name seen for a number is the one kept.
                if (mData.isEmpty()) {
                    list.add(contactNum);
                    mData.add(phoneInfo);
                } else {
                    if (!list.contains(contactNum)) {
                        list.add(contactNum);
                        mData.add(phoneInfo);
                    }
                }
            }
        }

        } finally {
            // The cursor is closed even if reading a row throws.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return mData;
    }
}
