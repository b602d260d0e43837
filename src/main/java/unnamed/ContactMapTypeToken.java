/*
 * Gson type token that captures the generic shape Map<String, List<ContactInfo>>, so that shape
 * can be deserialized despite erasure.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.bellalio.webfw.api.newservices.ContactsService_SDK_7;

import java.util.List;
import java.util.Map;

public class ContactMapTypeToken extends TypeToken<Map<String, List<ContactInfo>>> {

  final ContactsService_SDK_7 service;

  public ContactMapTypeToken(ContactsService_SDK_7 service) {
    this.service = service;
  }
}
