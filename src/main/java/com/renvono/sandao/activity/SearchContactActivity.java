/*
 * Finds contacts whose user name contains the typed text and opens a chat with the chosen one.
 * Each edit of the search box runs search, which reloads every contact from the GreenDao store and
 * rebuilds the matches in the contacts list. A non-empty result gets a fresh adapter and
 * item-click handler. The cancel text closes the screen.
 */
package com.renvono.sandao.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvono.sandao.R;
import com.renvono.sandao.adapter.SearchContactAdapter;
import com.renvono.sandao.entity.Contact;
import com.renvono.sandao.utils.GreenDaoUtil;
import com.renvono.sandao.utils.LogUtil;
import com.renvono.sandao.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContactActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSearch;
    private TextView tvCancel;
    private ListView lvContent;

    /**
     * Match buffer shared by search and the item-click handler. It is cleared and refilled on each
     * edit, and list positions index into it.
     */
    private ArrayList<Contact> contacts;
    private SearchContactAdapter searchContactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_contact_activity);
        StatusBarUtils.setColor(this, ContextCompat.getColor(context, R.color.white));
        initView();

    }

    private void initView() {
         etSearch= (EditText) findViewById(R.id.etSearch);
         tvCancel= (TextView) findViewById(R.id.tvCancel);
         lvContent= (ListView) findViewById(R.id.lvContent);
        tvCancel.setOnClickListener(this);
        etSearch.addTextChangedListener(new EditChangedListener());
        contacts=new ArrayList<>();
    }

     private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged is used so the search sees the whole new text; the other two
            // callbacks do nothing.
            search(s);
        }
    }

    private void search(CharSequence input) {
        // Empty input empties the matches and refreshes any existing adapter, so the list shows
        // nothing.
        if (input==null || input.length()==0){
            if (contacts!=null){
                contacts.clear();
            }
            if (searchContactAdapter!=null){
                searchContactAdapter.notifyDataSetChanged();
            }
        }else {
            if (contacts!=null){
                contacts.clear();
            }
            // The whole table is loaded and scanned on every edit, so the cost grows with the
            // number of stored contacts.
            List<Contact> dbContacts = GreenDaoUtil.getInstance().loadAllContact();
            for (int i = 0; i < dbContacts.size(); i++) {
                Contact contact = dbContacts.get(i);
                // String.contains is a case-sensitive substring test, so "li" does not match "Li".
                if (contact.getUserName().contains(input)){
                    contacts.add(contact);
                    LogUtil.i("搜索到用户: "+contact.getUserName()+" "+contact.getUserId()+" "+contact.getTeamName());
                }
            }

            if (contacts.size()>0){
                // Every non-empty result builds a new adapter. With zero matches, the old adapter
                // is only notified after the list has been emptied.
                initListView();
            } else if (searchContactAdapter!=null){
                searchContactAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initListView() {
         searchContactAdapter=new SearchContactAdapter(this,contacts);
        lvContent.setAdapter(searchContactAdapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only state 1 opens a chat. Any other value shows the not-registered message and
                // also closes the search screen.
                if (contacts.get(position).getState()!=1) {
                    Toast.makeText(context, "该老师未注册使用，请联系该老师注册", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    // The chat is opened with the contact's user id converted to a string.
                    ChatActivity.gotoActivity(SearchContactActivity.this,contacts.get(position).getUserId().toString());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCancel:
                finish();
                break;
        }
    }
}
