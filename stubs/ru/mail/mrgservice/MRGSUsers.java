// Replacement for the MRGS SDK's user store, kept in memory.
package ru.mail.mrgservice;

public class MRGSUsers {
  private static final MRGSUsers users = new MRGSUsers();

  private final MRGSMap usersInfo = new MRGSMap();
  public MRGSMap currentUser;

  public static MRGSUsers instance() {
    return users;
  }

  /** The stored users, each a map with "userId", under the order of registration. */
  public MRGSMap getUsersInfo() {
    return usersInfo;
  }

  public void registerNewUser(String userId) {
    MRGSMap user = new MRGSMap();
    user.put("userId", userId);
    usersInfo.put(usersInfo.size(), user);
  }

  public void authorizationUserWithId(String userId) {
    for (Object user : usersInfo.values()) {
      if (((MRGSMap) user).get("userId").equals(userId)) {
        currentUser = (MRGSMap) user;
      }
    }
  }
}
