package com.telvebex.skzl.event;

import com.telvebex.core.domain.UpdateInfo;

/**
 * Posted when the update check has read the update info.
 */
public class UpdateEvent {
	/**
	 * null until set; receivers should check.
	 */
	private UpdateInfo updateInfo;

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
}
