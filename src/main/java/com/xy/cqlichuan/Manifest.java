/*
 * Holds one permission name: the push-info provider write permission, suffixed with this app's
 * package.
 */
package com.xy.cqlichuan;

public final class Manifest {

	public static final class permission {

		public static final String cqlichuan = "baidu.push.permission.WRITE_PUSHINFOPROVIDER."
				+ "com.xy.cqlichuan";
	}
}
