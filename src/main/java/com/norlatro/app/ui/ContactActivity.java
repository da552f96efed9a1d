/*
 * Lists the device's phone entries, each row showing display name and number, and finishes with
 * the tapped row's number as the result. Nothing is queried until READ_CONTACTS is held, either at
 * creation or after the prompt grants it, so the empty view shows until then. The query cursor
 * belongs to the adapter: loadContacts swaps it in and onDestroy swaps it out, which closes it.
 */
package com.norlatro.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.norlatro.app.R;
import com.norlatro.app.utils.AppManager;

/**
 * 从通讯录选一个手机号, 以 "intent_extra_phone_num" 返回给调用方 (请求码 10021).
 */
public class ContactActivity extends BaseActivity {

    /**
     * The starting activity's onActivityResult must compare against this value to pick up the
     * chosen number.
     */
    private static final int REQUEST_CODE = 10021;
    private SimpleCursorAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setTitleName("选择联系人");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        // Created with no cursor and flags 0, which turns off auto-requery; the empty view shows
        // until loadContacts supplies a cursor.
        mAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                new int[]{android.R.id.text1, android.R.id.text2}, 0);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // CursorAdapter.getItem returns the adapter's cursor moved to this row, so the
                // number is read straight from it.
                Cursor c = (Cursor) mAdapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("intent_extra_phone_num", c.getString(c.getColumnIndex(Phone.NUMBER)));
                setResult(RESULT_OK, data);
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });

        // Below API 23 the permission is granted at install, so the query runs at once.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            loadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    private void loadContacts() {
        // Phone._ID is included because CursorAdapter needs an _id column; each row is one phone
        // number, so a contact with two numbers appears twice, sorted by name.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null,
                Phone.DISPLAY_NAME + " ASC");
        mAdapter.changeCursor(cursor);
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the previous cursor, so the query result is released with the page.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    public static void goToThisActivityForResult(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
