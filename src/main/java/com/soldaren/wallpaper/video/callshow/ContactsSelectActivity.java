/*
 * Multi-choice list of phone entries read from ContactsContract once the contacts permission is
 * granted; denying it closes the page. The contacts list and the adapter rows share positions, so
 * row i shows contacts[i], and returnSelected maps checked positions back through that index. The
 * result always comes back as RESULT_OK under CONTACTS_KEY, holding an empty list when nothing is
 * checked.
 */
package com.soldaren.wallpaper.video.callshow;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选联系人，确定后以 contacts_key 返回选中的 {@link SimpleContact} 列表
 */
public class ContactsSelectActivity extends BaseActivity {
    /**
     * CallshowMenuDialog reads the result list under this key.
     */
    public static final String CONTACTS_KEY = "contacts_key";

    /**
     * Must stay index-aligned with the adapter rows, since selection is mapped back by position.
     */
    private final List<SimpleContact> contacts = new ArrayList<>();
    private ListView contactsLv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_contacts_select);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("选择联系人");
        topBar.setLeftBackClickListener(v -> finish());
        topBar.setRightText("确定");
        topBar.setRightTvClickListener(v -> returnSelected());

        contactsLv = findViewById(R.id.contacts_lv);
        contactsLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // loadContacts runs only in onGranted. The list stays empty until then, and denial
        // finishes the page.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CONTACTS)
                .onGranted(permissions -> loadContacts())
                .onDenied(permissions -> {
                    ToastUtils.showShort("需要读取联系人权限");
                    finish();
                })
                .start();
    }

    private void loadContacts() {
        // Cleared first so that a repeated load does not duplicate entries.
        contacts.clear();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};
        // Queries the Phone table, so a contact with two numbers produces two rows and two
        // entries, ordered by the primary sort key. try-with-resources closes the cursor, and a
        // null cursor skips the loop.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY)) {
            while (cursor != null && cursor.moveToNext()) {
                SimpleContact contact = new SimpleContact();
                // Column indexes follow the order of the projection array.
                contact.setContactId(cursor.getString(0));
                contact.setName(cursor.getString(1));
                contact.setPhone(cursor.getString(2));
                String sortKey = cursor.getString(3);
                contact.setSortKey(sortKey);
                // The first character of the sort key, upper-cased, becomes the section letter:
                // "zhang" gives "Z", and a missing or empty key gives "#".
                contact.setFirstWord(sortKey == null || sortKey.isEmpty() ? "#" : sortKey.substring(0, 1).toUpperCase());
                contacts.add(contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> names = new ArrayList<>();
        for (SimpleContact contact : contacts) {
            // Each row label is the name and phone joined by two spaces.
            names.add(contact.getName() + "  " + contact.getPhone());
        }
        contactsLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    private void returnSelected() {
        ArrayList<SimpleContact> selected = new ArrayList<>();
        SparseBooleanArray checked = contactsLv.getCheckedItemPositions();
        // Iterates over contacts rather than the checked array. If confirm is pressed before
        // contacts load, this yields an empty list.
        for (int i = 0; checked != null && i < contacts.size(); i++) {
            if (checked.get(i)) {
                selected.add(contacts.get(i));
            }
        }
        Intent data = new Intent();
        // An empty selection is still returned as OK, and the menu dialog displays it as all
        // contacts.
        data.putParcelableArrayListExtra(CONTACTS_KEY, selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
