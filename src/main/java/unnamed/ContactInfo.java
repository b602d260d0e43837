/*
 * Holds one contact's fields. toJson writes only name, email (as an array) and timesContacted, and
 * putOpt skips null values, so absent fields produce no key.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfo {

	public int contactId;
	public String name;
	public String phone;
	public String company;
	public List<String> email;
	public String timesContacted;

	public String toJson() throws JSONException {
		JSONObject obj = new JSONObject();

		obj.putOpt("name", name);
		obj.putOpt("email", email != null ? new JSONArray(email) : null);
		obj.putOpt("timesContacted", timesContacted);

		return obj.toString();
	}

}
