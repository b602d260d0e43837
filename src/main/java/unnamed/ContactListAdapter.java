/*
 * Feeds a list of ContactInfo records to a chooser list. Each row shows the contact's name, and
 * displayMode picks the second line: 0 shows the phone and 1 shows the company. Any other value
 * leaves the second line as the layout defines it. The list is kept as given, and a null list
 * counts as empty.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellalio.webfw.api.newservices.ContactsService_SDK_7;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    final ContactsService_SDK_7 service;
    private int displayMode;
    private LayoutInflater inflater;
    private List<ContactInfo> items;

    public ContactListAdapter(ContactsService_SDK_7 service, Context context, List list, int displayMode) {
        this.service = service;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.items = list;
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no rows at all.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView secondary;
        // A fresh row is inflated on every call, and convertView is not reused.
        ViewGroup viewGroup = (ViewGroup) this.inflater.inflate(R.layout.selectoritem, null);
        TextView primary = (TextView) viewGroup.findViewById(android.R.id.text1);
        secondary = (TextView) viewGroup.findViewById(android.R.id.text2);
        ContactInfo contact = (ContactInfo) getItem(position);
        primary.setText(contact.name);
        switch (this.displayMode) {
            case 0:
                secondary.setText(contact.phone);
                break;
            case 1:
                secondary.setText(contact.company);
                break;
        }
        return viewGroup;
    }
}
