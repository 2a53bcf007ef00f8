package com.galberio.selldroid.core.managers;

import com.galberio.selldroid.core.exception.UserException;
import com.galberio.selldroid.model.User;

/**
 * The user of this device. A device has a single user, so documents are numbered per device.
 */
public enum UserManager {
	INSTANCE;
	private final User deviceUser = new User("", "", 0, null);

	public User getDeviceUser() throws UserException {
		return deviceUser;
	}
}
