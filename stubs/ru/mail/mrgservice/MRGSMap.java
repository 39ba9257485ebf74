// Stand-in for the MRGS SDK's map type.
package ru.mail.mrgservice;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object> {
  public Object valueForKey(Object key) {
    return get(key);
  }
}
